/*
 * Callable wrapper that asks the service to invite a target player onto a mic in a room.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController

//邀请上麦
class InviteMicCall constructor(
        private val rep: PaiBaseRep,
        private val roomId: String,
        private val micIndex: Int?,
        private val targetPlayerId: String,
        private val rtcRoomId: String
) {

    /**
     * A null micIndex is sent as a null map value, and rtcUid is read each time this is invoked,
     * not when the object is built.
     */
    suspend operator fun invoke(): ApiResponse<Any> {
        return PaiBaseRep.apiServiceFrom(rep).inviteToMic(mapOf(
                "roomId" to roomId,
                "micIndex" to micIndex,
                "targetPlayerId" to targetPlayerId,
                "rtcUid" to AgoraRtcEngineController.Companion.getRtcUid(),
                "rtcRoomId" to rtcRoomId
        ))
    }
}
