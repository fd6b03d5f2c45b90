/*
 * Removes a song, identified by songCode, from a room through the API.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse

suspend fun PaiBaseRep.deleteSongResponse(songCode: String, roomId: String): ApiResponse<Any> {
    val params = mapOf(
        "songCode" to songCode,
        "roomId" to roomId
    )
    return apiService.deleteSong(params)
}
