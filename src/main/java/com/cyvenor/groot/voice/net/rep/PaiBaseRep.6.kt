/*
 * Wraps the PaiApiService HTTP calls for a voice room in a singleton repository. Some calls are
 * exposed as LiveData of Resource and others as suspend functions that return the raw ApiResponse.
 * Every call goes through the inherited executeHttp. Each LiveData variant runs one request inside
 * a liveData builder and emits a single success or error Resource. onApiError reacts to specific
 * error codes by showing a toast or clearing the current party room.
 */
package com.cyvenor.groot.voice.net.rep

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.showToast
import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.arch.net.HttpError
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.bean.SendGiftReq
import com.cyvenor.groot.base.net.GrootBaseRepository
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.pai.RankData
import com.cyvenor.groot.voice.bean.pai.WeeklyRanking
import com.cyvenor.groot.voice.global.PartyRoomManager
import com.cyvenor.groot.voice.net.service.PaiApiService
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Inject

@Module
@InstallIn(SingletonComponent::class)
class PaiBaseRep @Inject constructor() : GrootBaseRepository() {

    /**
     * Built on first use through createHttpService, so the service instance is created once per
     * repository object.
     */
    private val service: PaiApiService by lazy {
        createHttpService(PaiApiService::class.java)
    }

    fun roomQuickTips(): LiveData<Resource<List<String>>> = liveData {
        executeHttp { roomQuickTipsRsp() }.apply {
            if (isSuccess()) {
                emit(Resource.success(data))
            } else {
                // A response without a code is reported as -1, so observers always receive a
                // non-null error code.
                emit(Resource.error(code ?: -1, msg, null))
            }
        }
    } 

    /**
     * 查找玩家
     * @param targetPlayerId 你要查找的玩家的玩家ID
     * @return LiveData<Resource<ImFriendBean>> 对方的基本信息
     */
    fun searchPlayer(targetPlayerId: String): LiveData<Resource<ImFriendBean>> = liveData {
        executeHttp { searchPlayerRsp(targetPlayerId) }.apply {
            if (isSuccess()) {
                emit(Resource.success(data))
            } else {
                // Unlike the other LiveData methods, the error Resource here is built without the
                // server message.
                emit(Resource.error(code ?: -1, null))
            }
        }
    }

    /**
     * 赠送礼物
     */
    fun sendGift(sendReq: SendGiftReq): LiveData<Resource<SendGiftReq>> = liveData {
        executeHttp { sendGiftRsp(sendReq) }.apply {
            if (isSuccess()) {
                // Emits the caller's own request rather than response data, so observers get back
                // the gift details they sent.
                emit(Resource.success(sendReq))
            } else {
                emit(Resource.error(code ?: -1, msg, null))
            }
        }
    }

    /**
     * Token expiry shows a toast on the application context. A parameter error has an empty branch
     * and does nothing. Codes 2000 and 2103 both clear the party room state held by
     * PartyRoomManager. Any other code is ignored.
     */
    override fun onApiError(code: Int?, errorMsg: String?) {
        when (code) {
            HttpError.TOKEN_EXPIRE.code -> {
                showToast(BaseApp.app,"登录凭证已过期，请重新登录")
            }
            HttpError.PARAMS_ERROR.code -> {
            }
            2000 -> {
                PartyRoomManager.clearPartyRoom()
            }
            2103 -> {
                PartyRoomManager.clearPartyRoom()
            }
        }
    }

    suspend fun shineClear(roomId: String): ApiResponse<Any> = executeHttp {
        service.run {
            // If userInfo is null, playerId is sent as a null map value.
            val userInfo = GrootBaseModule.userInfo
            this.clearMicShine(mapOf("playerId" to userInfo?.playerId,"roomId" to roomId))
        }
    }

    /**
     * The suspend calls return the ApiResponse unchanged, leaving the success check to the caller.
     */
    suspend fun starRankList(id: String, page: Int, pageSize: Int): ApiResponse<WeeklyRanking> = executeHttp {
        service.listStarRank(id, page, pageSize)
    }

    suspend fun starRankTop(id: String): ApiResponse<List<RankData>> = executeHttp {
        service.getStarRankTop(id)
    }

    /**
     * 接受上麦邀请
     *
     * @param roomId 群ID
     * @param inviteSeqid 邀请ID
     */
    fun acceptMic(roomId: String, inviteSeqid: String, rtcRoomId: String): LiveData<Resource<Any>> =
        liveData {
            // The block runs when the LiveData becomes active and emits one Resource, with the
            // response data on success.
            executeHttp { acceptMicRsp(roomId, inviteSeqid, rtcRoomId) }.apply {
                if (isSuccess()) {
                    emit(Resource.success(data))
                } else {
                    emit(Resource.error(code ?: -1, msg, null))
                }
            }
        }

}
