/*
 * Wraps group-chat and player endpoints of a lazily created HTTP service, sending every call
 * through executeHttp from the base repository. Some methods return the raw ApiResponse. Others
 * turn success into Result.success and failure into Result.failure holding a CodeException with
 * the response code, or -1 when the code is absent. A player brief is written to the friend table
 * and the in-memory friend map on an app-wide scope. Group member info is fetched in batches and
 * inserted into the group-member table.
 */
package com.cyvenor.groot.im.ui.g.net

import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.GroupMemberUser
import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.base.bean.GroupInfo
import com.cyvenor.groot.base.net.GrootBaseRepository
import com.cyvenor.groot.base.utils.CodeException
import com.cyvenor.groot.im.cache.IMCacheData
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.sync.Semaphore

@InstallIn(SingletonComponent::class)
@Module
class GroupApiRep @Inject constructor() : GrootBaseRepository() {

    /**
     * The service and the database are built on first access, not when the repository is injected.
     */
    private val serviceLazy = lazy {
        createService(GroupApiService::class.java)
    }

    private val databaseLazy = lazy {
        AppDatabase.getInstance(BaseApp.app)
    }

    private val database get() = databaseLazy.value

    private val service get() = serviceLazy.value

    override fun onApiError(code: Int?, errorMsg: String?) {
        super.onApiError(code, errorMsg)
    }

    /**
     * The response is returned unchanged. The cache write is launched separately, only when data
     * is present, its playerId is non-empty and the call succeeded, so it may finish after this
     * function returns.
     */
    suspend fun playerBrief(playerId: String) = executeHttp {
        service.getPlayerBriefInfo(playerId)
            .apply {
                data?.let {
                    if (!it.playerId.isNullOrEmpty()) {
                        if (isSuccess()) {
                            createAppScope(BaseApp.app).launch {
                                // The map is keyed by the requested playerId, not by the id inside
                                // the response.
                                val bean = data as ImFriendBean
                                database.imFriendInfoDao.insertFriend(bean)
                                IMCacheData.friendMap[playerId] = bean
                                // Keep the stored friend data bounded by dropping a random entry
                                if (IMCacheData.friendMap.size > 500) {
                                    // The key to delete is picked at random from the in-memory
                                    // map's current keys.
                                    val key = IMCacheData.friendMap.keys.random()
                                    database.imFriendInfoDao.deleteByPlayerId(key)
                                    IMCacheData.friendMap.remove(key)
                                }
                            }
                        }
                    }
                }
            }
    }

    suspend fun getChatGroupWordInfo(): ApiResponse<GroupInfo?> = executeHttp {
        service.getWorldGroupInfo()
    }

    suspend fun joinChatRoom(groupCode: Int): ApiResponse<GroupInfo?> = executeHttp {
        service.joinGroup(mapOf("groupCode" to groupCode))
    }

    suspend fun groupChatInfo(groupCode: Int): ApiResponse<GroupInfo> = executeHttp {
        service.getGroupInfo(groupCode = groupCode)
    }

    /**
     * On success the result echoes the groupCode the caller passed, null included, so callers can
     * tell which group was left.
     */
    suspend fun groupChatQuit(groupCode: Int?, playerId: String): Result<Int?> {
        val response = executeHttp {
            service.quitGroup(
                mapOf(
                    "groupCode" to groupCode,
                    "playerId" to playerId
                )
            )
        }
        return if (response.isSuccess()) {
            Result.success(groupCode)
        } else {
            Result.failure(CodeException(response.code ?: -1, response.msg))
        }
    }

    /**
     * Success carries back the same groupCode. The enable and type values are sent as given in the
     * request body.
     */
    suspend fun updateGroupInfo(
        groupCode: Int?,
        playerId: String,
        enable: Boolean,
        type: Int
    ): Result<Int?> {
        val response = executeHttp {
            service.setGroupSettings(
                mapOf(
                    "groupCode" to groupCode,
                    "playerId" to playerId,
                    "enable" to enable,
                    "type" to type
                )
            )
        }
        return if (response.isSuccess()) {
            Result.success(groupCode)
        } else {
            Result.failure(CodeException(response.code ?: -1, response.msg))
        }
    }

    suspend fun removeFlashChat(targetPlayerId: String) = executeHttp {
        service.removeFlashChatMatch(
            mapOf(
                "targetPlayerId" to targetPlayerId
            )
        )
    }

    suspend fun groupMembersPull(groupCode: Int): Result<GroupMemberIds> {
        val response = executeHttp {
            service.pullGroupMembers(groupCode)
        }
        return if (response.isSuccess()) {
            // A successful response is expected to carry data; if it is null, the !! operator
            // throws instead of returning a failure.
            Result.success(response.data!!)
        } else {
            Result.failure(CodeException(response.code ?: -1, response.msg))
        }
    }

    // Loads users in chunks of 20; the semaphore lets only one chunk request run at a time
    suspend fun groupLoadUserBaseInfo(playerIds: List<String>) = supervisorScope {
        // Each chunk releases the permit in finally, so a failing chunk still frees it.
        // supervisorScope keeps one failing chunk from cancelling the others and returns only
        // after all of them finish. For example, 45 ids give chunks of 20, 20 and 5.
        val semaphore = Semaphore(1)
        playerIds.chunked(20).map { players ->
            launch {
                semaphore.acquire()
                try {
                    val result = listUserBaseInfo(players)
                    // A failed chunk is skipped, and nothing is inserted for it.
                    if (result.isSuccess) {
                        database.groupMemberUserDao
                            .insertUsers(result.getOrNull() ?: emptyList())
                    }
                } finally {
                    semaphore.release()
                }
            }
        }
    }

    private suspend fun listUserBaseInfo(playerIds: List<String>): Result<List<GroupMemberUser>> {
        val response = executeHttp {
            // The ids go out as one comma-joined parameter. The response map's values become the
            // list, its keys are dropped, and null data yields an empty list.
            service.getUserBaseInfos(playerIds.joinToString(","))
        }
        return if (response.isSuccess()) {
            Result.success((response.data ?: emptyMap()).values.toList())
        } else {
            Result.failure(CodeException(response.code ?: -1, response.msg))
        }
    }
}
