/*
 * Fetches mini app info through ApiService, with errors handled by the shared AppModuleRepository
 * logic.
 */
package com.cyvenor.groot.repo

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.bean.MiniAppInfoBack
import com.cyvenor.groot.net.ApiService
import com.cyvenor.groot.net.RetrofitClient

/**
 * Loads mini app info.
 */
class MiniInfoResp : AppModuleRepository() {
    private val apiService: ApiService by lazy { RetrofitClient.apiService }

    /**
     * appId and extra are forwarded unchanged to getMiniInfo.
     */
    suspend fun fetchMiniInfo(appId: String, extra: String): ApiResponse<MiniAppInfoBack> =
        executeHttp { apiService.getMiniInfo(appId, extra) }
}
