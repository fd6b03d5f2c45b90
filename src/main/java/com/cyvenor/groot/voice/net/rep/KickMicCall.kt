/*
 * Callable wrapper that kicks whoever is on a mic slot in a room off that mic.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.voice.bean.pai.RoomMic
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController

//踢人下麦
class KickMicCall constructor(private val rep: PaiBaseRep, private val roomId: String, private val mic: RoomMic,
                              private val rtcRoomId: String) {

    /**
     * Only micIndex is taken from the RoomMic, so the request names the slot rather than a player,
     * and rtcUid is read on each invoke.
     */
    suspend operator fun invoke(): ApiResponse<Any> {
        return PaiBaseRep.apiServiceFrom(rep).kickMic(mapOf(
                "roomId" to roomId,
                "micIndex" to mic.micIndex,
                "rtcUid" to AgoraRtcEngineController.Companion.getRtcUid(),
                "rtcRoomId" to rtcRoomId
        ))
    }
}
