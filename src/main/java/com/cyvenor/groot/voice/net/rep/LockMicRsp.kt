/*
 * Sends a lock-mic request keyed by the seat's micIndex, both room ids and the RTC uid.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.voice.bean.pai.RoomMic
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController

suspend fun PaiBaseRep.lockMicRsp(
    mic: RoomMic,
    roomId: String,
    rtcRoomId: String
): ApiResponse<Any> {
    val apiService = this.apiService()
    val params: MutableMap<String, Any> = mutableMapOf()

    params["micIndex"] = mic.micIndex
    params["roomId"] = roomId
    // Read from the RTC controller on each call rather than passed in by the caller.
    params["rtcUid"] = AgoraRtcEngineController.getRtcUid()
    params["rtcRoomId"] = rtcRoomId
    return apiService.lockMic(params)
}
