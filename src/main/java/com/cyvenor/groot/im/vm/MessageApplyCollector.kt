/*
 * Mirrors each message from a flow onto the current session, copying its content, send time, type,
 * extension and delivery state, then tells the view model that the recent session changed.
 */
package com.cyvenor.groot.im.vm

import com.cyvenor.groot.base.WorldMsgHelper
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import kotlinx.coroutines.flow.FlowCollector

class MessageApplyCollector(private val model: MessageListViewModel) : FlowCollector<MgImMessage> {
    override suspend fun emit(value: MgImMessage) {
        applyMessageToSession(value)
    }

    private suspend fun applyMessageToSession(message: MgImMessage) {
        // With no current session the message is dropped and the view model is not notified.
        WorldMsgHelper.currentSession?.apply {
            setContent(message.content)
            sessionTime = message.sendTime
            setMsgType(message.msgType)
            extension = message.extension
            setStatus(message.deliveryState)
            model.onRecentSessionUpdated(this)
        }
    }
}
