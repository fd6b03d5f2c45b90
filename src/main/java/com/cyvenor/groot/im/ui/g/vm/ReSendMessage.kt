/*
 * Sends an existing message again to the session held in the view model's session state, through
 * the SDK's forward call. On success the returned message replaces the entry under the old message
 * id, and on an error the message list is rewritten as described below.
 */
package com.cyvenor.groot.im.ui.g.vm

import com.cyvenor.im.sdk.base.bean.MgImError
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.interfaces.MgImSendMsgListener
import com.cyvenor.im.sdk.manager.MgImSdk
import kotlinx.coroutines.flow.update

/**
 * @Description 将消息重新发送到当前会话
 */
private class ReSendMessage(
    private val message: MgImMessage,
    private val viewModel: GroupChatViewModel
) {
    suspend fun invoke() {
        // A null state or null session is passed to the SDK as it is.
        val imSession = viewModel.sessionWrapper.value?.mgImSession
        MgImSdk.getInstance().forwardMessage(message, imSession, object : MgImSendMsgListener {
            override fun onSuccess(msg: MgImMessage?) {
                msg?.let { viewModel.updateMessage(message.msgId, it) }
            }

            override fun onError(error: MgImError?) {
                error?.let {
                    viewModel._chatMessages.update { list ->
                        // 只替换前 10 条中第一条匹配的消息
                        var replaced = false
                        // mapIndexed keeps the list's length and order, and only the first match at
                        // index 0 to 9 is copied as failed (0), so any later match stays as it was.
                        list.mapIndexed { index, wrapper ->
                            if (!replaced && index < 10 && wrapper.originalMsg.msgId == message.msgId) {
                                replaced = true
                                wrapper.copy(originalMsg = message.apply { deliveryState = 0 }, sendState = 0)
                            } else wrapper
                        }
                    }
                }
            }
        })
    }
}
