/*
 * Forwards every room-settings resource into the view model's room-setting source without
 * filtering by state, so observers see every state, not only successes.
 */
package com.cyvenor.groot.voice.vm

import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.pai.RoomSetting
import kotlinx.coroutines.flow.FlowCollector

internal class RoomSettingsCollector(
    private val model: VoiceRoomLivingViewModel
) : FlowCollector<Resource<RoomSetting>> {
    override suspend fun emit(value: Resource<RoomSetting>) {
        onRoomSettingsResult(value)
    }

    private fun onRoomSettingsResult(resource: Resource<RoomSetting>) {
        model.getRoomSettingSource().value = resource
    }
}
