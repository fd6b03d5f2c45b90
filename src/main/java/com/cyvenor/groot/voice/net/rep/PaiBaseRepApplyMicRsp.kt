/*
 * Applies for a mic seat: invoke packs room, seat index, RTC ids and the auto-game flag into a map
 * for rep.apiService.applyForMic.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController

/**
 * Description: 申请麦位
 */
internal class PaiBaseRepApplyMicRsp(
        private val rep: PaiBaseRep,
        private val roomId: String,
        private val micIndex: Int,
        private val rtcRoomId: String,
        private val autoGame: Boolean,
) {

    suspend operator fun invoke(): ApiResponse<Any> {
        // The Boolean autoGame is sent as an Int, so true becomes 1 and false becomes 0.
        val map = mapOf(
                "roomId" to roomId,
                "micIndex" to micIndex,
                "rtcUid" to AgoraRtcEngineController.getRtcUid(),
                "rtcRoomId" to rtcRoomId,
                "autoGame" to if (autoGame) 1 else 0,
        )
        return rep.apiService.applyForMic(map)
    }

}
