/*
 * Copies each join-room Resource the flow emits into the view model's joinPartyReesult, replacing
 * the value held there before.
 */
package com.cyvenor.groot.voice.vm

import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg

import kotlinx.coroutines.flow.FlowCollector

internal class JoinRoomResourceCollector(private val viewModel: VoiceRoomLivingViewModel) : FlowCollector<Resource<PartyRoomMsg>> {

    override suspend fun emit(value: Resource<PartyRoomMsg>) {
        viewModel.joinPartyReesult.value = value
    }
}
