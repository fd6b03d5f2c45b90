/*
 * A Retrofit interface declaring the IM module's HTTP endpoints: follows, the block list, friend
 * counts and red dots, player summaries and statistics, unread and official messages, and paged
 * friend lists. Retrofit builds the implementation, and IMRetrofitClient provides it as a
 * singleton. Every method is a suspend function, so it must be called from a coroutine, and each
 * wraps its payload in ApiResponse. GET endpoints take their inputs as query parameters. The
 * follow and online-state POST endpoints take a free-form map as the request body.
 */
package com.cyvenor.groot.im.net

import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.groot.arch.database.NewestMailInfo
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.arch.net.PageObject
import com.cyvenor.groot.base.bean.FriendSummary
import com.cyvenor.groot.base.bean.ImFriendsCountBean
import com.cyvenor.groot.base.bean.ListWrapper
import com.cyvenor.groot.base.bean.RelationDetail
import com.cyvenor.groot.base.bean.UnreadMessageNum

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@JvmSuppressWildcards
interface IMApiService {

    /**
     * The map is sent as the request body, so the interface does not fix which keys the server
     * receives.
     */
    @POST("im/friend/follow/add")
    suspend fun addFollow(
        @Body params: Map<String, Any>
    ): ApiResponse<String>

    /**
     * The block is added through a GET request, with the target passed as the blackPlayerId query
     * parameter, and removeFromBlackList mirrors it.
     */
    @GET("im/friend/black/add")
    suspend fun addToBlackList(
        @Query("blackPlayerId") playerId: String
    ): ApiResponse<String>

    @POST("im/friend/follow/cancel")
    suspend fun cancelFollow(
        @Body params: Map<String, Any>
    ): ApiResponse<String>

    @GET("hall/getBattleInfo")
    suspend fun getBattleInfo(
        @Query("targetPlayerId") playerId: String,
        @Query("appid") appId: String
    ): ApiResponse<Map<String, Any>>

    /**
     * This takes no arguments and returns the blocked ids as a PageObject of plain strings.
     */
    @GET("im/friend/blackPlayerIds")
    suspend fun getBlackPlayerIds(): ApiResponse<PageObject<String>>

    @GET("im/friend/count")
    suspend fun getFriendCount(
        @Query("queryType") queryType: Int
    ): ApiResponse<ImFriendsCountBean>

    @GET("im/friend/reddot")
    suspend fun getFriendRedDot(): ApiResponse<Map<String, Int>>

    @GET("im/friend/summary")
    suspend fun getFriendSummary(
        @Query("targetPlayerId") targetPlayerId: String
    ): ApiResponse<FriendSummary>

    @GET("hall/partner/quick/tips")
    suspend fun getQuickTips(): ApiResponse<List<String>>

    /**
     * Both sides of the relation are passed explicitly, so the caller supplies its own player id
     * as well as the target's.
     */
    @GET("im/interact/relation/detail")
    suspend fun getRelationDetail(
        @Query("playerId") playerId: String,
        @Query("targetPlayerId") targetPlayerId: String
    ): ApiResponse<RelationDetail>

    @GET("ums/mail/getNewestMailInfo")
    suspend fun getNewestMailInfo(): ApiResponse<NewestMailInfo>

    @GET("ums/user/playerBriefInfo")
    suspend fun getPlayerBriefInfo(
        @Query("targetPlayerId") playerId: String
    ): ApiResponse<ImFriendBean>

    @GET("hall/getStatistics")
    suspend fun getStatistics(
        @Query("targetPlayerId") playerId: String
    ): ApiResponse<Map<String, String>>

    @GET("im/message/unread")
    suspend fun getUnreadMessages(
        @Query("playerId") playerId: String,
        @Query("msgType") msgType: Int
    ): ApiResponse<ListWrapper<UnreadMessageNum>>

    @GET("im/friend/black/remove")
    suspend fun removeFromBlackList(
        @Query("blackPlayerId") playerId: String
    ): ApiResponse<String>

    @GET("im/friend/reddot/remove")
    suspend fun removeFriendRedDot(): ApiResponse<Any>

    @POST("im/friend/listOnlineState")
    suspend fun listOnlineState(
        @Body params: Map<String, Any>
    ): ApiResponse<Map<String, Int>>

    /**
     * Both lastId and page are always sent, together with pageSize and extendParams, so the caller
     * must supply a value for each, even if the server uses only one of them for paging.
     */
    @GET("im/friend/pull")
    suspend fun pullFriends(
        @Query("queryType") queryType: Int,
        @Query("lastId") lastId: String,
        @Query("page") pageIndex: Int,
        @Query("pageSize") pageSize: Int,
        @Query("extendParams") friendsExtendParams: String
    ): ApiResponse<PageObject<ImFriendBean>>

    @GET("im/message/official/pull")
    suspend fun pullOfficialMessages(): ApiResponse<Any>
}
