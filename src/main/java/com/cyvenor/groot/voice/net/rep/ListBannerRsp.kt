/*
 * Fetches the banners of the given type from the API service; the type is passed on without
 * checks.
 */
package com.cyvenor.groot.voice.net.rep

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.voice.bean.pai.Banner

suspend fun PaiBaseRep.listBannerRsp(type: Int): ApiResponse<List<Banner>> {
    val apiService = this.apiService()
    return apiService.listBanners(type)
}
