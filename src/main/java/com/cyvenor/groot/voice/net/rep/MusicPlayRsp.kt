/*
 * Sends the song code, both room ids and songState to the API's play/pause toggle and returns its
 * response as is.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse

suspend fun PaiBaseRep.musicPlayRsp(
    songCode: String,
    roomId: String,
    rtcRoomId: String,
    songState: Int
): ApiResponse<Any> {
    val apiService = this.apiService()
    val params: MutableMap<String, Any> = mutableMapOf()
    params["songCode"] = songCode
    params["roomId"] = roomId
    params["rtcRoomId"] = rtcRoomId
    params["songState"] = songState
    return apiService.togglePlayPause(params)
}
