/*
 * Composable function object that draws one message row of a lazy list from its index. It takes
 * the message, builds a time divider against the next entry of nextMessages, refreshes extension
 * info through the model, and hands all of this, plus the model callbacks, to ChatMsgEnter.
 */
package com.cyvenor.groot.im.ui.g

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.cyvenor.groot.im.ui.g.ChatMsgEnter
import com.cyvenor.groot.im.ui.g.UserAreaUiConfig
import com.cyvenor.groot.im.ui.g.getMsgTimeText
import com.cyvenor.groot.im.ui.g.net.ImMessageWrapper
import com.cyvenor.groot.im.ui.g.vm.GroupChatViewModel

/**
 * 渲染单条 IM 消息气泡。
 */
internal class MessageItemContent(
    private val messages: List<ImMessageWrapper>,
    private val nextMessages: List<ImMessageWrapper>,
    private val senderUidA: String,
    private val senderUidB: String,
    private val model: GroupChatViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val item = messages[i]
        // getOrNull gives null past the end, e.g. i = 4 with five entries, so the divider is built
        // with no neighbour.
        val nextItem = nextMessages.getOrNull(i + 1)
        // Keyed on both ids, the divider is rebuilt only when either message changes.
        val divider = remember(item.originalMsg.id, nextItem?.originalMsg?.id) {
            getMsgTimeText(item.originalMsg, nextItem?.originalMsg)
        }

        // 按发送者 uid 决定气泡配置和菜单项。
        val senderIsB = item.originalMsg.senderUid == senderUidA
        val senderIsA = item.originalMsg.senderUid == senderUidB

        // Not remembered, so this runs on every recomposition of the row.
        val refreshItem = model.refreshExtInfo(item)
        ChatMsgEnter(
            modifier = Modifier.fillMaxWidth(),
            msgWrapper = refreshItem,
            userAreaUiConfig = UserAreaUiConfig(
                isUserMe = senderIsB,
            ),
            isSelf = senderIsA,
            pair = divider,
            onJoinUserClick = model::openProfile,
            onFailureIconClick = model::reSendMessage,
            onItemClick = model::onChatItemClick,
        )
    }
}
