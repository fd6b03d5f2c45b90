/*
 * Unfollows a room; it sends the same roomId-only body as the follow request.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse

suspend fun PaiBaseRep.followCancelResponse(roomId: String): ApiResponse<Any> {
    val params = mapOf("roomId" to roomId)
    return apiService.cancelRoomFollow(params)
}
