/*
 * Fetches the list of room name strings from the API service, unchanged.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse

suspend fun PaiBaseRep.listRoomNameRsp(): ApiResponse<List<String>> {
    val apiService = this.apiService()
    return apiService.listRoomNames()
}
