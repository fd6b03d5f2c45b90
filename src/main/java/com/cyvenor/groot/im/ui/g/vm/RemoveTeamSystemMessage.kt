/*
 * Deletes a message from the SDK store, then drops every state entry with the same message id, and
 * a null message is ignored.
 */
package com.cyvenor.groot.im.ui.g.vm

import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.manager.MgImSdk
import kotlinx.coroutines.flow.updateAndGet

private suspend fun GroupChatViewModel.removeTeamSystemMessage(msg: MgImMessage?) {
    msg?.apply {
        MgImSdk.getInstance().deleteMessage(this)
        _chatMessages.updateAndGet { original ->
            original.filter {
                it.originalMsg.msgId != msgId
            }
        }
    }
}
