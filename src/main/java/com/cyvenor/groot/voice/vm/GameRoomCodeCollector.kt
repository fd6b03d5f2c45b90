/*
 * Collects the game room code response. A success pushes its data map into the view model's
 * extra-data source and also keeps it in result.
 */
package com.cyvenor.groot.voice.vm

import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.base.utils.isSuccess
import kotlinx.coroutines.flow.FlowCollector

internal class GameRoomCodeCollector(
    private val model: VoiceRoomLivingViewModel
) : FlowCollector<Resource<Map<String, Any>>> {
    /**
     * Holds the data from the latest emission. Any non-success resets it to null, so it never
     * keeps an earlier map.
     */
    var result: Map<String, Any>? = null

    override suspend fun emit(value: Resource<Map<String, Any>>) {
        onRoomCodeResult(value)
    }

    private fun onRoomCodeResult(resource: Resource<Map<String, Any>>) {
        if (resource.isSuccess()) {
            model.getExtraDataSource().value = resource.data
            result = resource.data
        } else {
            result = null
        }
    }
}
