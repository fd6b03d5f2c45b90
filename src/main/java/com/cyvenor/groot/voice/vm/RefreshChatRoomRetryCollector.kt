/*
 * Works like RefreshChatRoomCollector: each Resource goes into partyRoomUpdateSource, so retry
 * results and normal refresh results overwrite one another there.
 */
package com.cyvenor.groot.voice.vm

import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg

import kotlinx.coroutines.flow.FlowCollector

internal class RefreshChatRoomRetryCollector(private val viewModel: VoiceRoomLivingViewModel) : FlowCollector<Resource<PartyRoomMsg>> {

    override suspend fun emit(value: Resource<PartyRoomMsg>) {
        viewModel.partyRoomUpdateSource.value = value
    }
}
