/*
 * Asks the server to clear a room's mic applications through the API.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController

suspend fun PaiBaseRep.clearApplyMicResponse(roomId: String, rtcRoomId: String): ApiResponse<Any> {
    // The RTC uid is read from the engine controller at call time, not passed in by the caller.
    val params = mapOf(
        "roomId" to roomId,
        "rtcUid" to AgoraRtcEngineController.getRtcUid(),
        "rtcRoomId" to rtcRoomId
    )
    return apiService.clearMicApplies(params)
}
