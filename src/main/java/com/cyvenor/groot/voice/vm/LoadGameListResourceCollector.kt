/*
 * Stores every game-list Resource the flow emits in the view model's gameListSource, so only the
 * latest emission is kept there.
 */
package com.cyvenor.groot.voice.vm

import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.GameBean

import kotlinx.coroutines.flow.FlowCollector

internal class LoadGameListResourceCollector(private val viewModel: VoiceRoomLivingViewModel) : FlowCollector<Resource<List<GameBean>?>> {

    override suspend fun emit(value: Resource<List<GameBean>?>) {
        viewModel.gameListSource.value = value
    }
}
