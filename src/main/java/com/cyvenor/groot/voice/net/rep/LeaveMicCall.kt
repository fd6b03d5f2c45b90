/*
 * Callable wrapper for leaving a mic slot in a room, which sends the same keys as KickMicCall but
 * through leaveMic.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.voice.bean.pai.RoomMic
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController

//下麦
class LeaveMicCall constructor(private val rep: PaiBaseRep,
                               private val roomId: String,
                               private val mic: RoomMic,
                               private val rtcRoomId: String
) {
    /**
     * micIndex is taken from the RoomMic, and rtcUid is fetched at invoke time, so a wrapper built
     * before the RTC uid is known still sends the current value.
     */
    suspend operator fun invoke(): ApiResponse<Any> {
        return PaiBaseRep.apiServiceFrom(rep).leaveMic(mapOf(
                "roomId" to roomId,
                "micIndex" to mic.micIndex,
                "rtcUid" to AgoraRtcEngineController.Companion.getRtcUid(),
                "rtcRoomId" to rtcRoomId
        ))
    }

}
