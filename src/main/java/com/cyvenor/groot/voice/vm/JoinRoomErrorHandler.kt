/*
 * Receives a failure from the party-room flow and does nothing with it, emitting no value to the
 * collector.
 */
package com.cyvenor.groot.voice.vm

import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import kotlinx.coroutines.flow.FlowCollector

internal class JoinRoomErrorHandler : suspend (FlowCollector<Resource<PartyRoomMsg>>, Throwable) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<Resource<PartyRoomMsg>>, e: Throwable) {}
}
