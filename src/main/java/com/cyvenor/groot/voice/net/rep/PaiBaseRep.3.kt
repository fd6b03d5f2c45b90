/*
 * Wraps the party-room HTTP calls (seat kick, room kick, leaving a seat or room, background and
 * banner lists) as reactive streams for callers. Every method follows the same path: build a
 * request body with a helper, send it through the shared lazily created Retrofit service inside
 * executeHttp, then emit exactly one Resource. A failed call becomes an error Resource with null
 * data, and a missing code is replaced by -1. Most methods return LiveData, while kickRoom returns
 * a Flow.
 */
package com.cyvenor.groot.voice.net.rep

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.cyvenor.groot.base.net.GrootBaseRepository
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.pai.Background
import com.cyvenor.groot.voice.bean.pai.Banner
import com.cyvenor.groot.voice.bean.pai.RoomMic
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Registers the class as a Hilt module in the app-wide singleton component.
 */
@Module
@InstallIn(SingletonComponent::class)
class PaiBaseRep : GrootBaseRepository() {

    /**
     * The Retrofit service proxy is built on the first read of value and then reused by every
     * method; JvmField exposes it to Java as a plain field.
     */
    @JvmField
    val serviceLazy = lazy {
        getRetrofit().create(Service::class.java)
    }

    /**
     * kickMic
     * 踢麦
     */
    fun kickMic(mic: RoomMic, roomId: String, rtcRoomId: String): LiveData<Resource<RoomMic>> {
        // The liveData block runs once the LiveData gains an active observer, and it emits a
        // single result.
        return liveData() {
            val httpResult = executeHttp {
                serviceLazy.value.kickMicRequest(
                    kickMicRequest(roomId, mic, rtcRoomId)
                )
            }
            if (httpResult.isSuccess) {
                // On success the mic passed in is returned rather than response data, so the
                // observer learns which seat the call acted on.
                emit(Resource.success(mic))
            } else {
                // A null server code falls back to -1, for example when no code came back at all.
                emit(Resource.error(httpResult.code ?: -1, httpResult.msg, null))
            }
        }
    }

    /**
     * kickRoom
     * 踢人出房间
     */
    fun kickRoom(roomId: String, targetPlayerId: String, rtcRoomId: String): Flow<Resource<String>> {
        // The Flow is cold, so the request is sent again on every collect and never sent if
        // nothing collects it.
        return flow {
            val httpResult = executeHttp {
                serviceLazy.value.kickRoomRequest(
                    kickRoomRequest(roomId, targetPlayerId, rtcRoomId)
                )
            }
            if (httpResult.isSuccess) {
                // Returns the kicked player's id so the collector can tell whom the result refers
                // to.
                emit(Resource.success(targetPlayerId))
            } else {
                emit(Resource.error(httpResult.code ?: -1, httpResult.msg, null))
            }
        }
    }


    /**
     * leaveMic
     * 下麦
     */
    fun leaveMic(mic: RoomMic, roomId: String, rtcRoomId: String): LiveData<Resource<RoomMic>> {
        return liveData() {
            val httpResult = executeHttp {
                serviceLazy.value.leaveMicRequest(
                    leaveMicRequest(roomId, mic, rtcRoomId)
                )
            }
            if (httpResult.isSuccess) {
                emit(Resource.success(mic))
            } else {
                emit(Resource.error(httpResult.code ?: -1, httpResult.msg, null))
            }
        }
    }

    /**
     * leavePartyRoom
     * 退出当前房间
     */
    fun leavePartyRoom(roomId: String): LiveData<Resource<Any>> {
        return liveData() {
            val httpResult = executeHttp {
                serviceLazy.value.leavePartyRoomRequest(
                    leavePartyRoomRequest(roomId)
                )
            }
            if (httpResult.isSuccess) {
                // Emits the server's data as it arrived, typed only as Any.
                emit(Resource.success(httpResult.data))
            } else {
                emit(Resource.error(httpResult.code ?: -1, httpResult.msg, null))
            }
        }
    }

    /**
     * listBackground
     * 拉取背景列表
     */
    fun listBackground(): LiveData<Resource<List<Background>>> {
        return liveData() {
            val httpResult = executeHttp {
                serviceLazy.value.listBackgroundRequest(
                    listBackgroundRequest()
                )
            }
            if (httpResult.isSuccess) {
                // Passes the response data straight through as the background list.
                emit(Resource.success(httpResult.data))
            } else {
                emit(Resource.error(httpResult.code ?: -1, httpResult.msg, null))
            }
        }
    }



    /**
     * 拉取 Banner 列表
     *
     * @param position      位置
     */
    fun listBanner(position: Int): LiveData<Resource<List<Banner>>> {
        return liveData() {
            val httpResult = executeHttp {
                // The position argument is forwarded unchanged to the request builder.
                serviceLazy.value.listBannerRequest(
                    listBannerRequest(position = position)
                )
            }
            if (httpResult.isSuccess) {
                emit(Resource.success(httpResult.data))
            } else {
                emit(Resource.error(httpResult.code ?: -1, httpResult.msg, null))
            }
        }
    }
}
