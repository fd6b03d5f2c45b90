/*
 * Wraps the party-room HTTP calls so that each runs through executeHttp and reaches callers as
 * LiveData, a cold Flow, or a raw ApiResponse. The LiveData and Flow methods share one pattern.
 * Each runs the request and maps a successful response to Resource.success with its data, or a
 * failed one to Resource.error with the server code and message. Each then emits exactly one
 * value. All methods share one lazily created service instance.
 */
package com.cyvenor.groot.voice.net.rep

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.base.bean.PageWrapper
import com.cyvenor.groot.base.net.GrootBaseRepository
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.PropInfo
import com.cyvenor.groot.voice.bean.pai.VoicePlayer
import com.cyvenor.groot.voice.net.service.PaiApiService
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

@InstallIn(SingletonComponent::class)
@Module
class PaiBaseRep : GrootBaseRepository() {

    /**
     * createService runs only on first access, and every later call reuses the same service
     * object.
     */
    private val serviceLazy: Lazy<PaiApiService> = lazy { createService(PaiApiService::class.java) }
    private val apiService get() = serviceLazy.value

    /** 获取派对房详情 */
    fun partRoomDetail(roomId: String): LiveData<Resource<PartyRoomMsg>> = liveData {
        // The liveData builder starts this request only once the LiveData gains an active
        // observer.
        val rsp = executeHttp { apiService.getPartyRoomDetail(roomId) }
        val resource = if (rsp.isSuccess()) {
            Resource.success(rsp.data)
        } else {
            // A response without a code is reported as -1, and the error Resource never carries
            // data.
            Resource.error(
                rsp.code ?: -1,
                rsp.msg,
                null
            )
        }
        emit(resource)
    }

    /** 获取声音token */
    fun partyRoomVoiceToken(uuid: String, channelName: String): Flow<Resource<String>> = flow {
        // Nothing runs until the flow is collected, and each new collection repeats the request.
        val rsp = executeHttp { apiService.getPartyRoomVoiceToken(uuid, channelName) }
        val resource = if (rsp.isSuccess()) {
            // The token is read from the data map under the "token" key, so a missing key or null
            // data still gives success with a null value.
            Resource.success(rsp.data?.get("token") as String?)
        } else {
            Resource.error(
                rsp.code ?: -1,
                rsp.msg,
                null
            )
        }
        emit(resource)
    }

    /** 玩家列表 */
    fun playerList(roomId: String?, rtcRoomId: String?, page: Int): Flow<Resource<PageWrapper<VoicePlayer>>> =
        flow {
            // Paging is passed straight through, so the page number means whatever the server
            // expects.
            val rsp = executeHttp { apiService.getPlayerList(roomId, rtcRoomId, page) }
            val resource = if (rsp.isSuccess()) {
                Resource.success(rsp.data)
            } else {
                Resource.error(
                    rsp.code ?: -1,
                    rsp.msg,
                    null
                )
            }
            emit(resource)
        }

    /** 获取道具列表 */
    fun propList(type: Int, page: Int, pageSize: Int, sortType: Int): Flow<Resource<PageWrapper<PropInfo>>> = flow {
        val rsp = executeHttp { apiService.getPropList(type, page, pageSize, sortType) }
        val resource = if (rsp.isSuccess()) {
            Resource.success(rsp.data)
        } else {
            Resource.error(
                rsp.code ?: -1,
                rsp.msg,
                null
            )
        }
        emit(resource)
    }

    /** 拒绝连麦 */
    fun refuseMic(roomId: String, inviteSeqid: String, rtcRoomId: String): LiveData<Resource<Any?>> =
        liveData {
            val rsp = executeHttp { apiService.refuseMic(roomId, inviteSeqid, rtcRoomId) }
            val resource = if (rsp.isSuccess()) {
                Resource.success(rsp.data)
            } else {
                Resource.error(
                    rsp.code ?: -1,
                    rsp.msg,
                    null
                )
            }
            emit(resource)
        }

    /** 删除背景 */
    suspend fun removeRoomBackground(backgroundId: String, roomId: String): ApiResponse<Any?> =
        executeHttp {
            // The raw ApiResponse is returned unmapped, so the caller must check success itself.
            // The body is sent as a map with keys "id" and "roomId".
            apiService.deleteBackground(mapOf("id" to backgroundId, "roomId" to roomId))
        }

    /** 预检查 */
    suspend fun roomPreCheck(roomId: String) = executeHttp {
        // The return type is inferred from executeHttp and preCheckJoin, and the result is also
        // left unwrapped.
        apiService.preCheckJoin(mapOf("roomId" to roomId))
    }

}
