/*
 * Replaces the group chat's message state with a fetched server batch, then runs the fetched and
 * applied callbacks in that order.
 */
package com.cyvenor.groot.im.ui.g.vm

import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import kotlinx.coroutines.flow.updateAndGet

/**
 * 按发送时间倒序整理拉取到的群聊消息并更新消息列表
 */
private suspend fun GroupChatViewModel.fetchTeamServerMessagesCompletionWithMessages(messages: List<MgImMessage>) {
    messages.sortedByDescending {
        it.sendTime
    }.apply {
        _chatMessages.updateAndGet { original ->
            lastLoadedMsg = this.lastOrNull()
            toMessageWrappers(
                isNew = false
            )
        }
        showPlaceholder()
        markAllRead()
    }
}
