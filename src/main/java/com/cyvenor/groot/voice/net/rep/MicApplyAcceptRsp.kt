/*
 * Accepts a target player's mic application onto a seat, sending both room ids, the seat index and
 * autoGame through the API service.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController

suspend fun PaiBaseRep.micApplyAcceptRsp(
    roomId: String,
    rtcRoomId: String,
    micIndex: Int,
    targetPlayerId: String,
    autoGame: Int
): ApiResponse<Any> {
    val apiService = this.apiService()
    val params: MutableMap<String, Any> = mutableMapOf()
    params["roomId"] = roomId
    params["rtcRoomId"] = rtcRoomId
    params["micIndex"] = micIndex
    // Taken from the RTC controller, while the accepted player is named only by targetPlayerId.
    params["rtcUid"] = AgoraRtcEngineController.getRtcUid()
    params["targetPlayerId"] = targetPlayerId
    params["autoGame"] = autoGame
    return apiService.acceptMicApply(params)
}
