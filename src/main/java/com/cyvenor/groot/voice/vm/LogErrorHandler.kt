/*
 * Handles a party-room flow failure by logging the throwable's full stack trace at error level
 * under the "dbg" tag. It emits nothing to the collector.
 */
package com.cyvenor.groot.voice.vm

import android.util.Log
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import kotlinx.coroutines.flow.FlowCollector

internal class LogErrorHandler : suspend (FlowCollector<Resource<PartyRoomMsg>>, Throwable) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<Resource<PartyRoomMsg>>, cause: Throwable) {
        Log.e("dbg", Log.getStackTraceString(cause))
    }
}
