/*
 * Holds the contacts screen's state and forwards player, badge, rank and settings queries to two
 * injected repositories. Friend lists of three types are paged through separate page, keyword and
 * filter fields, which the load methods reset on refresh before requesting 20 entries per page.
 * The friend summary is fetched in the view-model scope and published through LiveData. Follow
 * changes go out on a shared flow that keeps only the latest event.
 */
package com.cyvenor.groot.im.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cyvenor.groot.arch.base.BaseViewModel
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.arch.net.PageObject
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.bean.FriendSummary
import com.cyvenor.groot.base.net.GrootBaseRepo
import com.cyvenor.groot.im.net.IMServiceRepo
import com.cyvenor.groot.arch.database.ImFriendBean
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * 通讯录页 ViewModel
 */
@HiltViewModel
class ContactsViewModel @Inject constructor() : BaseViewModel() {

    /**
     * These are field-injected, so every method below that uses them throws if it is called before
     * Hilt sets them.
     */
    @Inject lateinit var imApiRepo: IMServiceRepo
    @Inject lateinit var grootBaseRepo: GrootBaseRepo

    /** 按类型(1/2/3)分页的页码 */
    var type1Page = 1
    /**
     * The load methods only reset these fields on refresh, so callers must advance the page
     * numbers between loads.
     */
    var type2Page = 1
    var type3Page = 1
    var type1Keyword = ""
    var type2Keyword = ""
    var type3Keyword = ""
    var type1Filter = ""
    var type2Filter = ""
    var type3Filter = ""

    /** 好友变更事件 triple(follow, friend, from) */
    private val friendEventFlow = MutableSharedFlow<Triple<Boolean, ImFriendBean, String>>(1, 0, BufferOverflow.DROP_OLDEST)
    /**
     * With a replay of one and DROP_OLDEST, tryEmit never fails, and a late collector receives
     * only the most recent event.
     */
    val friendEvents: Flow<Triple<Boolean, ImFriendBean, String>>
        get() = friendEventFlow

    /** 好友摘要 */
    private val mutableSummary = MutableLiveData<FriendSummary>()
    val summary: LiveData<FriendSummary> = mutableSummary

    suspend fun fetchPlayerTag(playerId:String)
    = imApiRepo.fetchPlayerTag(playerId)

    suspend fun fetchPlayerLevel(playerId:String)
    = imApiRepo.fetchPlayerLevel(playerId)

    /**
     * 取消关注
     */
    suspend fun cancelFollow(targetId: String) = imApiRepo.cancelFollow(targetId)

    /**
     * 关注
     */
    suspend fun followUser(targetId: String) = imApiRepo.followUser(targetId)

    /** 加入、移除黑名单 */
    suspend fun addBlack(playerId: String) = imApiRepo.addBlack(playerId)

    suspend fun removeBlack(playerId: String) = imApiRepo.removeBlack(playerId)

    /**
     * 已佩戴徽章列表
     */
    suspend fun getEquippedBadgeList(pageId: Int, targetPlayerId: String): Result<List<String>>
    = grootBaseRepo.equippedBadgeList(pageId, targetPlayerId)

    suspend fun fetchPlayerRank(playerId: String)
    = imApiRepo.fetchPlayerRank(playerId)

    /**
     * 获取应用配置
     */
    suspend fun getAppSettings(playerId:String, appid:String)
    = imApiRepo.getBattleInfo(playerId,appid)

    /**
     * 拉取类型 3 的列表
     */
    suspend fun loadType3Friends(refresh: Boolean): ApiResponse<PageObject<ImFriendBean>> {
        if (refresh) { type3Page = 1; type3Keyword = "" }
        return imApiRepo.getFriendPage(3,
            type3Keyword, type3Page, 20, type3Filter)
    }

    /**
     * 拉取类型 2 的列表
     */
    suspend fun loadType2Friends(refresh: Boolean): ApiResponse<PageObject<ImFriendBean>> {
        if (refresh) { type2Page = 1; type2Keyword = "" }
        return imApiRepo.getFriendPage(2,
            type2Keyword, type2Page, 20, type2Filter)
    }

    /**
     * 拉取类型 1 的列表
     */
    suspend fun loadType1Friends(refresh: Boolean): ApiResponse<PageObject<ImFriendBean>> {
        // Unlike types 2 and 3, a refresh here also clears the filter: with type1Page at 4, a
        // refresh requests page 1 with an empty keyword and filter.
        if (refresh) { type1Page = 1; type1Keyword = ""; type1Filter = "" }
        return imApiRepo.getFriendPage(1,
            type1Keyword, type1Page, 20, type1Filter)
    }

    /**
     * 拉取好友摘要
     */
    fun loadFriendSummary() {
        viewModelScope.launch {
            try {
                // With no signed-in user, an empty id is sent.
                val playerId = GrootBaseModule.userInfo?.playerId ?: ""
                val resp = imApiRepo.getFriendSummary(playerId)
                // A null payload or any exception leaves the previous summary in place.
                resp.data?.let { mutableSummary.value = it }
            } catch (_: Exception) { }
        }
    }

    /** 获取用户设置 */
    suspend fun fetchPlayerSettings(playerId: String) =
        imApiRepo.fetchPlayerSettings(playerId)

    fun postFriendEvents(friend:ImFriendBean,follow:Boolean, from:String){
        // The triple is ordered follow, friend, from, matching friendEvents' element type rather
        // than this method's parameter order.
        friendEventFlow.tryEmit(Triple(follow,friend,from))
    }

    suspend fun searchFriend(playerId: String) : ApiResponse<ImFriendBean> {
        // The repository response is returned unchanged to the caller.
        val response=imApiRepo.findFriend(playerId)
        response.data
        return response
    }

}
