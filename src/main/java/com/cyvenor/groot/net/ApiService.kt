/*
 * Declares the Retrofit mini-app info request. The platform query defaults to "Android" on the
 * Kotlin side, so callers normally pass only appId and appType.
 */
package com.cyvenor.groot.net

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.bean.MiniAppInfoBack
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiService {

    @GET("api/app/miniInfo")
    suspend fun getMiniInfo(
        @Query("appId") appId: String,
        @Query("appType") appType: String,
        @Query("platform") platform: String = "Android",
    ): ApiResponse<MiniAppInfoBack>

    companion object {
    }
}
