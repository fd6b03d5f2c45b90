/*
 * Builds and caches the app's two Retrofit service proxies, each against its own host, through
 * GrootBaseRetrofitClient. It also offers a wrapper that turns thrown errors into ApiErrorResponse
 * values.
 */
package com.cyvenor.groot.net

import com.cyvenor.groot.arch.net.ApiErrorResponse
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.arch.net.ApiSuccessResponse
import com.cyvenor.groot.base.net.GrootBaseRetrofitClient
import okhttp3.OkHttpClient

object RetrofitClient {
    /**
     * by lazy builds each proxy on first access in the default synchronized mode, so concurrent
     * first callers share one instance.
     */
    val apiService: ApiService by lazy { createApiService() }
    val fevoApiService: FevoApiService by lazy { createFevoApiService() }

    /**
     * 获取共享的 OkHttpClient 实例
     */
    val okHttpClient: OkHttpClient
        get() = GrootBaseRetrofitClient.okHttpClient

    private fun createFevoApiService(): FevoApiService {
        return GrootBaseRetrofitClient
            .getService(FevoApiService::class.java, FevoApiService.baseUrl)
    }

    private fun createApiService(): ApiService {
        val baseUrl = "https://mp.example/"
        return GrootBaseRetrofitClient.getService(ApiService::class.java, baseUrl)
    }

    /**
     * 非常不推荐直接使用此方法，如果没有任何必要
     */
    @Deprecated("Don't use it unless necessary")
    suspend fun <T> executeHttpWithTryCatch(block: suspend () -> ApiResponse<T>): ApiResponse<T> {
        return try {
            val testData: ApiResponse<T> = block()
            // Whatever response block returns is rewrapped as an ApiSuccessResponse carrying the
            // same code, msg and data.
            ApiSuccessResponse(
                testData.code, testData.msg, testData.data,
            )
        } catch (e: Throwable) {
            // Any Throwable thrown by block becomes an ApiErrorResponse holding it, instead of
            // propagating to the caller.
            ApiErrorResponse(e)
        }
    }
}
