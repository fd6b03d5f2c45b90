/*
 * Retrofit interface for group chat endpoints: group info and member ids, user profiles, and
 * settings, quit, join and match-removal requests. Every call suspends and returns an ApiResponse
 * wrapper; POST bodies are untyped maps, so their field names are checked only by the server.
 */
package com.cyvenor.groot.im.ui.g.net

import com.cyvenor.groot.arch.database.GroupMemberUser
import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.base.bean.GroupInfo

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@JvmSuppressWildcards
internal interface GroupApiService {

    @GET("im/chatGroup/info")
    suspend fun getGroupInfo(@Query("groupCode") groupCode: Int): ApiResponse<GroupInfo>

    @GET("im/chatGroup/members/pull")
    suspend fun pullGroupMembers(@Query("groupCode") groupCode: Int): ApiResponse<GroupMemberIds>

    /**
     * All ids go in one string parameter, and the response maps each id key to its
     * GroupMemberUser.
     */
    @GET("ums/user/listUserBaseInfo")
    suspend fun getUserBaseInfos(@Query("playerIds") playerIds: String): ApiResponse<Map<String, GroupMemberUser>>

    @GET("ums/user/playerBriefInfo")
    suspend fun getPlayerBriefInfo(@Query("targetPlayerId") playerId: String): ApiResponse<ImFriendBean>

    @POST("im/chatGroup/settings/set")
    suspend fun setGroupSettings(@Body params: Map<String, Any?>): ApiResponse<Any?>

    @POST("im/chatGroup/quit")
    suspend fun quitGroup(@Body params: Map<String, Any?>): ApiResponse<Any?>

    @POST("im/chatGroup/join")
    suspend fun joinGroup(@Body params: Map<String, Any?>): ApiResponse<GroupInfo?>

    /**
     * Unlike the other paths, this one starts with a slash, so Retrofit resolves it from the host
     * root rather than relative to the base URL's path.
     */
    @GET("/im/chatGroup/world/info")
    suspend fun getWorldGroupInfo(): ApiResponse<GroupInfo?>

    @POST("im/interact/flashchat/match/remove")
    suspend fun removeFlashChatMatch(@Body params: Map<String, Any?>): ApiResponse<Any?>
}
