/*
 * Collects the helper's message flow, passed through FlowKt.q with 800 ms, into a
 * MessageApplyCollector for the same view model; run suspends while collecting.
 */
package com.cyvenor.groot.im.vm

import com.cyvenor.groot.base.WorldMsgHelper
import kotlinx.coroutines.flow.FlowKt
import kotlin.time.Duration.Companion.milliseconds

class MessageFlowJob(private val model: MessageListViewModel) {

    suspend fun run() {
        FlowKt.q(WorldMsgHelper.instance.getMessageFlow(), 800.milliseconds).collect(MessageApplyCollector(model))
    }
}
