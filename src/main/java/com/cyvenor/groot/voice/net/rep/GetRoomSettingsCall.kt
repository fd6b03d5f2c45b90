/*
 * Callable wrapper that fetches one room's settings, and each invocation sends a fresh request
 * through the rep's service.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.voice.bean.pai.RoomSetting

class GetRoomSettingsCall constructor(
        private val rep: PaiBaseRep,
        private val roomId: String
) {

    suspend operator fun invoke(): ApiResponse<RoomSetting> {
        return PaiBaseRep.apiServiceFrom(rep).getRoomSettings(roomId)
    }
}
