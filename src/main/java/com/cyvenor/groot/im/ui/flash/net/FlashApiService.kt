/*
 * Retrofit declarations for flash-chat calls; each suspend function sends one request and returns
 * the server reply wrapped in ApiResponse.
 */
package com.cyvenor.groot.im.ui.flash.net

import com.cyvenor.groot.arch.net.ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@JvmSuppressWildcards
interface FlashApiService {

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL.
     */
    @POST("/im/interact/flashchat/match/accept")
    suspend fun acceptMatch(@Body body: Map<String, Any?>): ApiResponse<Any>

    @POST("im/interact/greet")
    suspend fun sendGreet(@Body body : Map<String, Any?>) : ApiResponse<InteractGreet>

    @GET("im/interact/greet/getGiftSendTimes")
    suspend fun getGiftSendTimes(@Query("playerId") playerId: String) : ApiResponse<Map<String,Int>>
}
