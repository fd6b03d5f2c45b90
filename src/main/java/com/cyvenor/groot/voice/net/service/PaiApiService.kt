/*
 * Declares the party-room HTTP API as suspend Retrofit methods. It covers room start, join, leave
 * and end; room content and settings; mic-seat control; following; and wealth and gifts. Each call
 * suspends until the reply arrives and yields an ApiResponse around the typed payload. GET methods
 * send their arguments as query parameters. POST methods take a map as the body, so the key names
 * and value types are set by each caller and must match the server. The interface holds no state
 * of its own.
 */
package com.cyvenor.groot.voice.net.service

import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.base.bean.GiftInfo
import com.cyvenor.groot.base.bean.PageWrapper
import com.cyvenor.groot.voice.bean.pai.Announcement
import com.cyvenor.groot.voice.bean.pai.AppMicBean
import com.cyvenor.groot.voice.bean.pai.Background
import com.cyvenor.groot.voice.bean.pai.Banner
import com.cyvenor.groot.voice.bean.pai.MusicCount
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.PlayerPartyRoomInfo
import com.cyvenor.groot.voice.bean.pai.PropInfo
import com.cyvenor.groot.voice.bean.pai.RankData
import com.cyvenor.groot.voice.bean.pai.RoomSetting
import com.cyvenor.groot.voice.bean.pai.UpdateBaseRsp
import com.cyvenor.groot.voice.bean.pai.UserGiftStats
import com.cyvenor.groot.voice.bean.pai.UserGroupListStats
import com.cyvenor.groot.voice.bean.pai.VoicePlayer
import com.cyvenor.groot.voice.bean.pai.Wealth
import com.cyvenor.groot.voice.bean.pai.WeeklyRanking
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 派对房模块接口
 */
interface PaiApiService {

    /**
     * Because the path begins with a slash, Retrofit resolves it from the host root instead of
     * appending it to any path in the base URL. The same holds for every slash-prefixed path
     * below.
     */
    @GET("/ums/album/v2/group/list")
    suspend fun listUserGroups(@Query("categoryId") categoryId: Int): ApiResponse<UserGroupListStats>

    /**
     * The player is chosen only by the targetPlayerId query. The caller's own identity is not
     * passed here.
     */
    @GET("ums/user/playerPartyRoomInfo")
    suspend fun getPlayerPartyRoomInfo(@Query("targetPlayerId")targetPlayerId: String): ApiResponse<PlayerPartyRoomInfo>

    /**
     * The brief info is returned as an ImFriendBean, the same type used for IM friends.
     */
    @GET("ums/user/playerBriefInfo")
    suspend fun getPlayerBriefInfo(@Query("targetPlayerId")targetPlayerId: String): ApiResponse<ImFriendBean>

    @POST("im/partyRoom/follow/add")
    suspend fun addRoomFollow(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    //Friend_Start
    @POST("im/friend/follow/add")
    suspend fun addFriendFollow(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<String>
    //Friend_End

    @GET("im/partyRoom/voice/token")
    suspend fun getVoiceToken(@Query("uuid") uuid: String, @Query("channelName") channelName: String): ApiResponse<MutableMap<String, String>>

    /**
     * The payload is a plain String rather than a typed result, so the caller interprets the check
     * outcome.
     */
    @POST("im/partyRoom/words/check")
    suspend fun checkWords(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<String>

    //region 聊天室
    @GET("hall/specialBanner")
    suspend fun getSpecialBanner(@Query("bannerLoc") bannerLoc: Int): ApiResponse<Banner>

    /**
     * This call takes no arguments, so the tips are the same for every room the caller is in.
     */
    @GET("im/partyRoom/quick/tips")
    suspend fun listQuickTips(): ApiResponse<List<String>>

    /**
     * The list holds the same Background type that addBackground returns, so an added entry can be
     * inserted straight into it.
     */
    @GET("im/partyRoom/listBackground")
    suspend fun listBackgrounds(): ApiResponse<List<Background>>

    @POST("/im/partyRoom/background/add")
    suspend fun addBackground(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Background>

    /**
     * Only success or failure matters here, so the payload is typed Any.
     */
    @POST("/im/partyRoom/background/delete")
    suspend fun deleteBackground(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    @GET("im/partyRoom/manage/listRoomName")
    suspend fun listRoomNames(): ApiResponse<List<String>>

    /**
     * Map<String, String> needs no wildcard suppression because String is final and Kotlin
     * generates no wildcard for it.
     */
    @POST("im/partyRoom/getLiveId")
    suspend fun getLiveId(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<String>

    /**
     * Only the page number is sent, so the page size is whatever the server uses by default.
     */
    @GET("mall/goods/doorplate/list")
    suspend fun listDoorplates(@Query("page") page: Int): ApiResponse<PageWrapper<GiftInfo>>

    /**
     * All four query values are required Ints. The caller must pick the queryType and subQueryType
     * codes the server understands.
     */
    @GET("/ums/props/listPlayerProp")
    suspend fun listPlayerProps(@Query("page") page: Int,
                                @Query("pageSize") pageSize: Int,
                                @Query("queryType") queryType: Int,
                                @Query("subQueryType") subQueryType: Int): ApiResponse<PageWrapper<PropInfo>>

    @GET("im/partyRoom/getAnnouncement")
    suspend fun getAnnouncement(@Query("roomId") roomId: String): ApiResponse<Announcement>

    @GET("im/partyRoom/song/getPlaylist")
    suspend fun getPlaylist(@Query("roomId") roomId: String): ApiResponse<MusicCount>

    /**
     * Joining, random joining, fetching detail, starting a room and the mic invite and change
     * calls all return PartyRoomMsg. Callers can therefore refresh room state the same way after
     * any of them.
     */
    @POST("im/partyRoom/join")
    suspend fun joinRoom(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<PartyRoomMsg>

    /**
     * The body has the same type as in joinRoom, but which room is joined is decided by the
     * server.
     */
    @POST("im/partyRoom/randJoin")
    suspend fun randomJoinRoom(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<PartyRoomMsg>

    @GET("im/partyRoom/detail")
    suspend fun getRoomDetail(@Query("roomId") roomId: String): ApiResponse<PartyRoomMsg>

    /**
     * The precheck returns no typed data, so a caller that uses it learns the outcome only from
     * the ApiResponse.
     */
    @POST("/im/partyRoom/join/preCheck")
    suspend fun preCheckJoin(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    @POST("im/partyRoom/leave")
    suspend fun leaveRoom(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    @POST("im/partyRoom/over")
    suspend fun endRoom(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    /**
     * This returns a bare mutable list with no paging, unlike listStarRank below, which takes page
     * and pageSize and wraps the result in WeeklyRanking.
     */
    @GET("im/partyRoom/starRank/top")
    suspend fun getStarRankTop(@Query("roomId") roomId: String): ApiResponse<MutableList<RankData>>

    @GET("im/partyRoom/starRank/list")
    suspend fun listStarRank(@Query("roomId")roomId: String,
                             @Query("page")page: Int,
                             @Query("pageSize")pageSize: Int): ApiResponse<WeeklyRanking>

    @GET("im/partyRoom/getRoomSettings")
    suspend fun getRoomSettings(@Query("roomId") roomId: String): ApiResponse<RoomSetting>

    /**
     * The player list needs both the room id and the RTC room id, plus a page number for the
     * PageWrapper result.
     */
    @GET("im/partyRoom/player/list")
    suspend fun listPlayers(@Query("roomId") roomId: String, @Query("rtcRoomId")rtcRoomId: String, @Query("page")page: Int):
            ApiResponse<PageWrapper<VoicePlayer>>

    @POST("im/partyRoom/song/delete")
    suspend fun deleteSong(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    @POST("im/partyRoom/song/add")
    suspend fun addSong(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    @POST("im/partyRoom/music/playPause")
    suspend fun togglePlayPause(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    /**
     * This is the endpoint behind the updateBaseInfoRsp helper. Its UpdateBaseRsp payload is the
     * only typed result among the room-management posts.
     */
    @POST("im/partyRoom/manage/updateBaseInfo")
    suspend fun updateBaseInfo(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<UpdateBaseRsp>

    /**
     * The announcement has its own endpoint taking a String-only body, separate from the
     * announcement field in updateBaseInfo.
     */
    @POST("im/partyRoom/manage/updateAnnouncement")
    suspend fun updateAnnouncement(@Body body: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    @POST("im/partyRoom/follow/cancel")
    suspend fun cancelRoomFollow(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    @POST("im/friend/follow/cancel")
    suspend fun cancelFriendFollow(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<String>

    @POST("/im/partyRoom/manager/update")
    suspend fun updateManager(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    @POST("im/partyRoom/kick")
    suspend fun kickFromRoom(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    /**
     * Starting a room returns a PartyRoomMsg, so the caller receives the room state without a
     * separate detail call.
     */
    @POST("im/partyRoom/start")
    suspend fun startRoom(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<PartyRoomMsg>

    @GET("hall/listBanner")
    suspend fun listBanners(@Query("bannerMold") bannerMold: Int): ApiResponse<List<Banner>>
    //endregion

    //region 麦位
    @POST("im/partyRoom/mic/apply")
    suspend fun applyForMic(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    /**
     * The applicant to accept is named in the body map; this method adds no fields of its own.
     */
    @POST("im/partyRoom/mic/apply/accept")
    suspend fun acceptMicApply(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    //同意上麦邀请
    @POST("im/partyRoom/mic/invite/accept")
    suspend fun acceptMicInvite(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<PartyRoomMsg>

    @POST("im/partyRoom/mic/apply/cancel")
    suspend fun cancelMicApply(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    /**
     * Changing seats returns a fresh PartyRoomMsg, so the caller can update the seat layout from
     * the response.
     */
    @POST("im/partyRoom/mic/change")
    suspend fun changeMic(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<PartyRoomMsg>

    /**
     * Forbidding and cancelling a forbid are separate posts, and both return untyped results.
     */
    @POST("im/partyRoom/mic/forbid")
    suspend fun forbidMic(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    @POST("im/partyRoom/mic/forbid/cancel")
    suspend fun cancelMicForbid(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    //邀请上麦
    @POST("im/partyRoom/mic/invite")
    suspend fun inviteToMic(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    //拒绝上麦邀请
    @POST("im/partyRoom/mic/invite/refuse")
    suspend fun refuseMicInvite(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    /**
     * kickMic removes a user from a mic seat; kickFromRoom above is a different endpoint.
     */
    @POST("im/partyRoom/mic/kick")
    suspend fun kickMic(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    @POST("/im/partyRoom/mic/shine/clear")
    suspend fun clearMicShine(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    /**
     * All three identifiers travel as query strings, including rtcUid, and the pending applies
     * come back as one AppMicBean.
     */
    @GET("im/partyRoom/mic/apply/list")
    suspend fun listMicApplies(@Query("roomId") roomId: String,
                               @Query("rtcUid") rtcUid: String,
                               @Query("rtcRoomId") rtcRoomId: String): ApiResponse<AppMicBean>
    /**
     * The clear call is slash-prefixed, unlike the list call above, so the two may resolve against
     * different base paths.
     */
    @POST("/im/partyRoom/mic/apply/clear")
    suspend fun clearMicApplies(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    /**
     * Leaving a mic seat is separate from leaveRoom. Leaving the seat does not by itself leave the
     * room.
     */
    @POST("im/partyRoom/mic/leave")
    suspend fun leaveMic(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    /**
     * 麦位上锁
     */
    @POST("im/partyRoom/mic/lock")
    suspend fun lockMic(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    /**
     * 麦位解锁
     */
    @POST("im/partyRoom/mic/unlock")
    suspend fun unlockMic(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>
    //endregion

    //region 财富
    @GET("/ums/props/getWealth")
    suspend fun getWealth(): ApiResponse<Wealth>

    /**
     * Both the requesting playerId and the targetPlayerId are sent, along with a categoryId like
     * the one listUserGroups takes.
     */
    @GET("ums/album/v2/user/category/stats")
    suspend fun getUserCategoryStats(@Query("playerId") playerId: String,
                                     @Query("targetPlayerId")targetPlayerId: String,
                                     @Query("categoryId")categoryId: Int): ApiResponse<UserGiftStats>

    /**
     * The gift post is slash-prefixed under hall rather than im/partyRoom. Its body map must carry
     * whatever room and gift fields the server requires.
     */
    @POST("/hall/gift/partyRoom/send")
    suspend fun sendGift(@Body params: Map<String, @JvmSuppressWildcards Any?>): ApiResponse<Any>

    //endregion
}
