/*
 * Follows another player by targetPlayerId and returns the server's string payload.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse

suspend fun PaiBaseRep.followUserResponse(targetPlayerId: String): ApiResponse<String> {
    val params = mapOf("targetPlayerId" to targetPlayerId)
    return apiService.addFriendFollow(params)
}
