/*
 * Fetches a session's messages through the view model and emits the whole list to the given
 * collector in one step.
 */
package com.cyvenor.groot.im.ui

import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import kotlinx.coroutines.flow.FlowCollector

/**
 * 消息加载流
 * 加载会话消息后发射给收集器
 */
class MessageLoadFlow(private val activity: IMSessionChatActivity, private val session: MgImSession) {

    /**
     * Suspends until fetchMessages returns, then emits exactly once, even when the list is empty.
     */
    suspend operator fun invoke(collector: FlowCollector<List<MgImMessage>>) {
        val messages = activity.viewModel.loadMessages(session)
        collector.emit(messages)
    }
}
