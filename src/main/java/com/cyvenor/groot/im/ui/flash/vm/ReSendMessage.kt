/*
 * Resends a message through the IM SDK into the current session; the listener's callbacks then
 * rewrite the view model's message state.
 */
package com.cyvenor.groot.im.ui.flash.vm

import com.cyvenor.im.sdk.base.bean.MgImError
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.interfaces.MgImSendMsgListener
import com.cyvenor.im.sdk.manager.MgImSdk
import kotlinx.coroutines.flow.update

/**
 * 消息重发
 */
fun reSendMessage(message: MgImMessage, model: FlashChatViewModel) {
    MgImSdk.getInstance()
        .forwardMessage(message, model.sessionState.value?.mgImSession,
            object : MgImSendMsgListener {
                override fun onError(error: MgImError?) {
                    error?.run {
                        model._messagesState.update { old ->
                            // 仅替换第一个匹配的消息, 且只在前10条中查找
                            var found = false
                            // Builds a new list, so update emits a change; found stops after the
                            // first match, so with matches at index 2 and 5 only index 2 is
                            // copied as failed (0), and a match at index 12 is left alone.
                            old.mapIndexed { index, it ->
                                if (!found && index < 10 && it.originalMsg.msgId == message.msgId) {
                                    found = true
                                    it.copy(originalMsg = message.apply { deliveryState = 0 }, sendState = 0)
                                } else {
                                    it
                                }
                            }
                        }
                    }
                }

                override fun onSuccess(reMessage: MgImMessage?) {
                    reMessage?.run {
                        // On success the resent message replaces the entry found by the old
                        // message's id.
                        model.updateMessageStatus(message.msgId, reMessage)
                    }
                }
            })
}
