/*
 * Sends a leave-room request for the given room id through the repository's API service and
 * returns the raw response.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse

suspend fun PaiBaseRep.leavePartyRoomRsp(roomId: String): ApiResponse<Any> {
    val apiService = this.apiService()
    val params: MutableMap<String, Any> = mutableMapOf()
    params["roomId"] = roomId
    return apiService.leaveRoom(params)
}
