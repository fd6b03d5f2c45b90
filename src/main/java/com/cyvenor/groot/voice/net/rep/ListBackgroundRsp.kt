/*
 * Fetches the list of room backgrounds from the API service and returns its response unchanged.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.voice.bean.pai.Background

suspend fun PaiBaseRep.listBackgroundRsp(): ApiResponse<List<Background>> {
    val apiService = this.apiService()
    return apiService.listBackgrounds()
}
