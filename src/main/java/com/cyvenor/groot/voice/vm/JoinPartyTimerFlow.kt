/*
 * Emits elapsed seconds with no end: 0 at once, then 1, 2 and so on, one value after each 1000 ms
 * delay.
 */
package com.cyvenor.groot.voice.vm

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class JoinPartyTimerFlow() {

    suspend fun FlowCollector<Int>.countSeconds() {
        var count = 0
        while (true) {
            emit(count)
            delay(1000)
            count++
        }
    }

}
