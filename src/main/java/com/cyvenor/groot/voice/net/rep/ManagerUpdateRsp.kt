/*
 * Sends a manager update for the target player in the given room, with both room ids in one map.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse

suspend fun PaiBaseRep.managerUpdateRsp(
    roomId: String,
    rtcRoomId: String,
    targetPlayerId: String,
    exeType: Int
): ApiResponse<Any> {
    val apiService = this.apiService()
    val params: MutableMap<String, Any> = mutableMapOf()
    params["roomId"] = roomId
    params["rtcRoomId"] = rtcRoomId
    params["targetPlayerId"] = targetPlayerId
    // Passed as given; no range check is made here.
    params["exeType"] = exeType
    return apiService.updateManager(params)
}
