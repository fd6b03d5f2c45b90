/*
 * Repository over IMApiService for the chat, contacts and session screens. Built by
 * IMServiceRepo_Factory: the service through the constructor, db through the members injector.
 */
package com.cyvenor.groot.im.net

import com.google.gson.Gson
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.arch.net.PageObject
import com.cyvenor.groot.base.bean.FriendSummary
import com.cyvenor.groot.base.bean.ImFriendsCountBean
import com.cyvenor.groot.base.bean.RelationDetail
import com.cyvenor.groot.base.net.GrootBaseRepository
import com.cyvenor.groot.base.utils.CodeException
import javax.inject.Inject

class IMServiceRepo @Inject constructor(private val service: IMApiService) : GrootBaseRepository() {

    /**
     * Set by field injection after the constructor runs, so reading it before the members injector
     * has run throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var db: AppDatabase

    /**
     * The five paging arguments go to pullFriends unchanged, and the result comes back as a page
     * of ImFriendBean.
     */
    suspend fun getFriendPage(
        queryType: Int, lastId: String, page: Int, pageSize: Int, extendParams: String
    ): ApiResponse<PageObject<ImFriendBean>> =
        executeHttp { service.pullFriends(queryType, lastId, page, pageSize, extendParams) }

    suspend fun getFriendInfo(friendId: String): ApiResponse<ImFriendBean> =
        executeHttp { service.getPlayerBriefInfo(friendId) }

    /**
     * This and the next two functions return getFriendInfo unchanged, so each one issues the same
     * getPlayerBriefInfo request.
     */
    suspend fun fetchImFriendInfo(playerId: String) = getFriendInfo(playerId)

    suspend fun friendDetail(playerId: String) = getFriendInfo(playerId)

    suspend fun findFriend(playerId: String) = getFriendInfo(playerId)

    suspend fun getFriendSummary(targetPlayerId: String): ApiResponse<FriendSummary> =
        executeHttp { service.getFriendSummary(targetPlayerId) }

    suspend fun getUserStates(playerIds: List<String>): ApiResponse<Map<String, Int>> =
        executeHttp { service.listOnlineState(mapOf("playerIds" to playerIds)) }

    /**
     * Makes the same request as getUserStates.
     */
    suspend fun fetchOnlineStatus(playerIds: List<String>) = getUserStates(playerIds)

    suspend fun getBattleInfo(playerId: String, appId: String): ApiResponse<Map<String, Any>> =
        executeHttp { service.getBattleInfo(playerId, appId) }

    suspend fun fetchStringList(): ApiResponse<List<String>> = executeHttp { service.getQuickTips() }

    suspend fun getRelationDetail(playerId: String, targetPlayerId: String): ApiResponse<RelationDetail> =
        executeHttp { service.getRelationDetail(playerId, targetPlayerId) }

    suspend fun fetchRelationDetail(playerId: String, targetPlayerId: String): Result<RelationDetail> {
        val rsp = getRelationDetail(playerId, targetPlayerId)
        val data = rsp.data
        // A response counts only when isSuccess holds and data is present, so a successful answer
        // with null data still becomes a failure.
        if (rsp.isSuccess() && data != null) {
            return Result.success(data)
        }
        // A missing code is reported as -1, and msg is passed on as it is.
        return Result.failure(CodeException(rsp.code ?: -1, rsp.msg))
    }

    suspend fun fetchFriendsCount(queryType: Int): ApiResponse<ImFriendsCountBean> =
        executeHttp { service.getFriendCount(queryType) }

    suspend fun cancelFollow(targetPlayerId: String): ApiResponse<String> =
        executeHttp { service.cancelFollow(mapOf("targetPlayerId" to targetPlayerId)) }

    suspend fun followUser(targetPlayerId: String): ApiResponse<String> =
        executeHttp { service.addFollow(mapOf("targetPlayerId" to targetPlayerId)) }

    /** 用户标签、等级随简要信息一起返回 */
    suspend fun fetchPlayerTag(playerId: String) = getFriendInfo(playerId)

    /**
     * Makes the same getPlayerBriefInfo request as fetchPlayerTag.
     */
    suspend fun fetchPlayerLevel(playerId: String) = getFriendInfo(playerId)

    /** 用户战绩统计 */
    suspend fun fetchPlayerRank(playerId: String): ApiResponse<Map<String, String>> =
        executeHttp { service.getStatistics(playerId) }

    /**
     * Calls getBattleInfo with an empty appId.
     */
    suspend fun fetchPlayerSettings(playerId: String) = getBattleInfo(playerId, "")

    /** 战绩统计的 JSON 文本 */
    suspend fun fetchPlayerData(playerId: String): ApiResponse<String> {
        val rsp = fetchPlayerRank(playerId)
        // The statistics map is turned back into JSON text while code and msg are kept. For
        // example, a map with win mapped to 3 gives the text {"win":"3"}, and null data stays
        // null.
        return ApiResponse(rsp.data?.let { Gson().toJson(it) }, rsp.code, rsp.msg)
    }

    suspend fun addBlack(playerId: String): ApiResponse<String> =
        executeHttp { service.addToBlackList(playerId) }

    suspend fun removeBlack(playerId: String): ApiResponse<String> =
        executeHttp { service.removeFromBlackList(playerId) }
}
