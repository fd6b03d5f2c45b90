/*
 * Forbids a single mic seat in a room through the API.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.voice.bean.pai.RoomMic
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController

suspend fun PaiBaseRep.forbidMicResponse(roomId: String, mic: RoomMic, rtcRoomId: String): ApiResponse<Any> {
    // Only micIndex is taken from the RoomMic; the caller's RTC uid is read at call time.
    val params = mapOf(
        "roomId" to roomId,
        "micIndex" to mic.micIndex,
        "rtcUid" to AgoraRtcEngineController.getRtcUid(),
        "rtcRoomId" to rtcRoomId
    )
    return apiService.forbidMic(params)
}
