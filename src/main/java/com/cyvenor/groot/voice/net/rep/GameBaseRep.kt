/*
 * Sends game requests through one lazily built service: room login, the game list, and room
 * actions. Each call runs its request through executeHttp inside a cold builder and emits one
 * Resource. On success that Resource holds the response data; on failure it holds the response
 * code (-1 when absent) and message. Login and the list return Flows, so no request is sent until
 * they are collected. gameAction returns LiveData, which starts when observed.
 */
package com.cyvenor.groot.voice.net.rep

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.cyvenor.groot.base.net.GrootBaseRepository
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.GameBean
import com.cyvenor.groot.voice.net.service.IGameApiService
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

@InstallIn(SingletonComponent::class)
@Module
class GameBaseRep @Inject constructor() : GrootBaseRepository() {

    /**
     * The service is created on the first read of apiService, so building the repository creates
     * none; every later call shares that one instance.
     */
    private val apiServiceLazy = lazy { createService(IGameApiService::class.java) }
    private val apiService get() = apiServiceLazy.value

    /**
     * 登录游戏
     */
    fun loginGameRoom(
        roomId: String,
        liveId: String
    ): Flow<Resource<Map<String, Any?>?>> {
        return flow {
            val rsp = executeHttp {
                apiService.login(
                    mapOf(
                        "roomId" to roomId,
                        "liveId" to liveId
                    )
                )
            }
            if (rsp.isSuccess()) {
                emit(Resource.success(rsp.data))
            } else {
                // A missing response code becomes -1, and the error carries no data.
                emit(Resource.errorWithMessage(rsp.code ?: -1, rsp.msg, null))
            }
        }
    }

    /**
     * 获取游戏列表
     */
    fun gameList(): Flow<Resource<List<GameBean>?>> {
        return flow {
            val rsp = executeHttp {
                apiService.listGames()
            }
            if (rsp.isSuccess()) {
                emit(Resource.success(rsp.data))
            } else {
                emit(Resource.errorWithMessage(rsp.code ?: -1, rsp.msg, null))
            }
        }
    }


    /**
     * Each value is the string sent as the "action" field by gameAction, for example GAME_CAPTAIN
     * sends "changeCaptain".
     */
    enum class GameAction(val value: String) {
        GAME_CREATE("create"),
        GAME_JOIN("join"),
        GAME_OUT("out"),
        GAME_END("end"),
        GAME_START("start"),
        GAME_KICK("kick"),
        GAME_CHANGE("change"),
        GAME_CLOSE("close"),
        GAME_CAPTAIN("changeCaptain"),
        GAME_AGAIN("again"),
    }

    /**
     * 调用游戏请求
     */
    fun gameAction(
        gameAction: GameAction,
        roomId: String,
        liveId: String,
        dataMap: Map<String, Any?>?,
    ): LiveData<Resource<Pair<GameAction, Any?>>> {
        return liveData {
            // roomId, liveId and action are always sent; "data" is added only for a non-null
            // dataMap, so null omits the key instead of sending null.
            val map = mutableMapOf<String, Any?>(
                "roomId" to roomId,
                "liveId" to liveId,
                "action" to gameAction.value,
            )
            if (dataMap != null) {
                map["data"] = dataMap
            }
            val rsp = executeHttp {
                apiService.performGameAction(map)
            }
            if (rsp.isSuccess()) {
                // Pairing the action with its data lets one observer tell which action a result
                // answers; the error branch builds the same pair, so response data also reaches
                // the observer on failure.
                emit(Resource.success(gameAction to rsp.data))
            } else {
                emit(
                    Resource.errorWithMessage(
                        rsp.code ?: -1,
                        rsp.msg,
                        gameAction to rsp.data
                    )
                )
            }
        }
    }
}
