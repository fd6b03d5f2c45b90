/*
 * Callable wrapper that asks the service to remove a target player from a room.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController

//踢人出麦房间
class KickRoomCall constructor(
        private val rep: PaiBaseRep,
        private val roomId: String,
        private val targetPlayerId: String,
        private val rtcRoomId: String
) {

    /**
     * Unlike the mic calls, this names the player by targetPlayerId and carries no micIndex, and
     * rtcUid comes from the RTC controller on each call.
     */
    suspend operator fun invoke(): ApiResponse<Any> {
        return PaiBaseRep.apiServiceFrom(rep).kickFromRoom(mapOf(
                "roomId" to roomId,
                "targetPlayerId" to targetPlayerId,
                "rtcUid" to AgoraRtcEngineController.Companion.getRtcUid(),
                "rtcRoomId" to rtcRoomId
        ))
    }
}
