/*
 * Lifts a mic ban on one seat by sending the room id, seat index, current RTC uid and RTC room id
 * to rep.apiService.cancelMicForbid.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.voice.bean.pai.RoomMic
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController

/**
 * Description: 取消禁麦
 */
internal class PaiBaseRepCancelForbidMicRsp(
        private val rep: PaiBaseRep,
        private val roomId: String,
        private val mic: RoomMic,
        private val rtcRoomId: String,
) {

    suspend operator fun invoke(): ApiResponse<Any> {
        // Only micIndex is read from the RoomMic; its other fields are not sent.
        val map = mapOf(
                "roomId" to roomId,
                "micIndex" to mic.micIndex,
                "rtcUid" to AgoraRtcEngineController.getRtcUid(),
                "rtcRoomId" to rtcRoomId,
        )
        return rep.apiService.cancelMicForbid(map)
    }

}
