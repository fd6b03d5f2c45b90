/*
 * Writes each refreshed chat-room Resource into the view model's partyRoomUpdateSource, the same
 * holder that RefreshChatRoomRetryCollector writes to.
 */
package com.cyvenor.groot.voice.vm

import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg

import kotlinx.coroutines.flow.FlowCollector

internal class RefreshChatRoomCollector(private val viewModel: VoiceRoomLivingViewModel) : FlowCollector<Resource<PartyRoomMsg>> {

    override suspend fun emit(value: Resource<PartyRoomMsg>) {
        viewModel.partyRoomUpdateSource.value = value
    }
}
