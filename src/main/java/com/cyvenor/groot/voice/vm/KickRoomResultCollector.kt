/*
 * Passes each kick-room result Resource unchanged to the view model's roomEventBus, so each
 * emission finishes only after the bus's emit call returns.
 */
package com.cyvenor.groot.voice.vm

import com.cyvenor.groot.base.net.Resource

import kotlinx.coroutines.flow.FlowCollector

internal class KickRoomResultCollector(private val viewModel: VoiceRoomLivingViewModel) : FlowCollector<Resource<String>> {

    override suspend fun emit(value: Resource<String>) {
        viewModel.roomEventBus.emit(value)
    }
}
