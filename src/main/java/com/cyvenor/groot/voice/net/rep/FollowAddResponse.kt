/*
 * Follows a room by sending its roomId to the follow endpoint.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse

suspend fun PaiBaseRep.followAddResponse(roomId: String): ApiResponse<Any> {
    val params = mapOf("roomId" to roomId)
    return apiService.addRoomFollow(params)
}
