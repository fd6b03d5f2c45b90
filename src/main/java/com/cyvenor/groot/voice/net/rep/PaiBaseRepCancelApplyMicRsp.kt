/*
 * Withdraws a pending mic application by sending the room id, the current RTC uid and the RTC room
 * id in a map to rep.apiService.cancelMicApply.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController

/**
 * Description: 撤销申请麦位
 */
internal class PaiBaseRepCancelApplyMicRsp(
        private val rep: PaiBaseRep,
        private val roomId: String,
        private val rtcRoomId: String,
) {

    suspend operator fun invoke(): ApiResponse<Any> {
        // Unlike the apply request, the map carries no seat index.
        val map = mapOf(
                "roomId" to roomId,
                "rtcUid" to AgoraRtcEngineController.getRtcUid(),
                "rtcRoomId" to rtcRoomId,
        )
        return rep.apiService.cancelMicApply(map)
    }

}
