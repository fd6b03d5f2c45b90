/*
 * Takes the collector and a nullable error cause, and does nothing with either.
 */
package com.cyvenor.groot.voice.vm

import kotlinx.coroutines.flow.FlowCollector

internal class JoinPartyTimerCompletion() {

    suspend operator fun invoke(collector: FlowCollector<Int>, e: Throwable?) {
        // 流结束时的操作
    }

}
