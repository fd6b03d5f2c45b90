/*
 * Declares the Retrofit endpoints for mail, switch config, badges, gifts, goods, resource
 * downloads, emoji packs and friend sync. Suspend functions return decoded ApiResponse wrappers.
 * dispatchRequest instead returns a raw Call that the caller must execute or enqueue. GET calls
 * pass through CommonParamsInterceptor, which appends the common parameters unless a query already
 * uses that name.
 */
package com.cyvenor.groot.base.net

import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.groot.arch.database.NewestMailInfo
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.arch.net.PageObject
import com.cyvenor.groot.base.bean.GiftGoodsSku
import com.cyvenor.groot.base.bean.GiftInfo
import com.cyvenor.groot.base.bean.PageWrapper
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface GrootBaseNetApi {
    @GET("ums/mail/getNewestMailInfo")
    suspend fun getNewestMailInfo(): ApiResponse<NewestMailInfo>

    @GET("hall/app/switch/config")
    suspend fun getSwitchConfig(): ApiResponse<Map<String, String>>


    @GET("ums/cosmetics/badge/equipped/list")
    suspend fun getEquippedBadgeList(@Query("pageId") pageId: Int, @Query("targetPlayerId") targetPlayerId: String): ApiResponse<List<String>>

    /**
     * The absolute URL overrides the Retrofit base URL, and every map entry becomes a query
     * parameter.
     */
    @GET("https://dispatcher.example/dispatcher.do")
    fun dispatchRequest(@QueryMap params: Map<String, String>): Call<ResponseBody>

    /**
     * The leading slash resolves against the host root rather than any path in the base URL; the
     * map is serialized by the configured converter.
     */
    @POST("/hall/gift/hall/send")
    suspend fun sendGift(@Body params:Map<String,@JvmSuppressWildcards Any?>) :ApiResponse<Any>

    @GET("ums/level/resourceDownload")
    suspend fun getLevelResource(@Query("queryType") queryType: String): ApiResponse<String>


    @GET("im/friend/checkSeq")
    suspend fun checkFriendSeq(@Query("pullSeq") pullSeq: String, @Query("queryType") queryType: Int): ApiResponse<Map<String,Any>>

    @GET("ums/emoji/resourceDownload")
    suspend fun getEmojiResource(): ApiResponse<String>

    @GET("ums/emoji/listPlayerEmojiPack")
    suspend fun listPlayerEmojiPacks(): ApiResponse<List<Map<String, Any>>>

    /**
     * The Kotlin parameter subGoodsType is sent under the query name "goodsType", unlike listGifts
     * below.
     */
    @GET("mall/goods/list")
    suspend fun listGoods(@Query("page") page: Int, @Query("goodsType") subGoodsType: Int): ApiResponse<PageWrapper<GiftGoodsSku>>

    @GET("im/friend/v2/pull")
    suspend fun pullFriendsV2(@Query("pullSeq") pullSeq: String, @Query("queryType") queryType: Int, @Query("page") page: Int, @Query("pageSize") pageSize: Int): ApiResponse<PageObject<ImFriendBean>>

    @GET("mall/goods/gift/list")
    suspend fun listGifts(@Query("page") page: Int, @Query("subGoodsType") subGoodsType: Int): ApiResponse<PageWrapper<GiftInfo>>

    @GET("ums/props/resourceDownload")
    suspend fun getPropsResource(): ApiResponse<Map<String,Any>>
}
