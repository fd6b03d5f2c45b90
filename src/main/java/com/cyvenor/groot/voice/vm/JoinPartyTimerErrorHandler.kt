/*
 * Logs the full stack trace of a timer error under the tag siy, without emitting anything to the
 * collector.
 */
package com.cyvenor.groot.voice.vm

import android.util.Log

import kotlinx.coroutines.flow.FlowCollector

internal class JoinPartyTimerErrorHandler() {

    suspend operator fun invoke(collector: FlowCollector<Int>, error: Throwable) {
        // 捕获并处理异常
        Log.e("siy", Log.getStackTraceString(error));
    }

}
