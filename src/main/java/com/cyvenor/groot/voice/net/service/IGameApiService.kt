/*
 * Suspend Retrofit endpoints for the quick-game feature: listing games, posting a game action and
 * logging in.
 */
package com.cyvenor.groot.voice.net.service

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.voice.bean.GameBean
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface IGameApiService {

    @GET("quick/game/list")
    suspend fun listGames(): ApiResponse<List<GameBean>>

    /**
     * The action and login bodies are free-form maps, so the caller must supply the key names the
     * server expects.
     */
    @POST("quick/game/action")
    suspend fun performGameAction(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    @POST("quick/login")
    suspend fun login(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Map<String, Any?>>

}
