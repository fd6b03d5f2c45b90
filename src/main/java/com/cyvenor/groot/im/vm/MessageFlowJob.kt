/*
 * Collects the helper's message flow, sampled every 800 ms, into a
 * MessageApplyCollector for the same view model; run suspends while collecting.
 */
package com.cyvenor.groot.im.vm

import com.cyvenor.groot.base.WorldMsgHelper
import kotlinx.coroutines.flow.sample
import kotlin.time.Duration.Companion.milliseconds

class MessageFlowJob(private val model: MessageListViewModel) {

    suspend fun run() {
        WorldMsgHelper.messageFlow.sample(800.milliseconds).collect(MessageApplyCollector(model))
    }
}
