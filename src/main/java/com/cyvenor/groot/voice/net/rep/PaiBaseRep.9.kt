/*
 * Runs the voice-room calls for follow state, mic seats, word checks, mic applications and songs,
 * each as a single request through executeHttp on a service built on first use. Every method
 * checks rsp.isSuccess() and emits exactly one Resource, either a success or an error whose code
 * falls back to -1 when the response has none. Some results are LiveData built with liveData,
 * which start the request when the LiveData becomes active. The others are cold Flow builders,
 * which send the request again on every collection and send nothing until collected.
 */
package com.cyvenor.groot.voice.net.rep

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.cyvenor.groot.base.net.GrootBaseRepository
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.pai.RoomMic
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

@InstallIn(SingletonComponent::class)
@Module
class PaiBaseRep : GrootBaseRepository() {

    /**
     * Built lazily on first access and then shared by every method in this repository.
     */
    private val grootApiService by lazy {
        createApi(GrootApiServiceLazy::class.java)
    }

    fun cancelFollowUser(
        targetPlayerId: String,
    ): LiveData<Resource<Any?>> =
        liveData {
            val rsp = executeHttp {
                grootApiService.cancelFollowUserRsp(
                    targetPlayerId
                )
            }
            // A null rsp.code becomes -1, so observers always get a non-null error code.
            if (rsp.isSuccess()) {
                emit(Resource.success(rsp.data))
            } else {
                emit(
                    Resource.error(
                        rsp.code ?: -1,
                        rsp.msg,
                        null
                    )
                )
            }
        }


    fun cancelForbidMic(
        mic: RoomMic,
        roomId: String,
        rtcRoomId: String,
        useFixedCode: Boolean,
    ): LiveData<Resource<RoomMic>> = liveData {
        val rsp = executeHttp {
            grootApiService.cancelForbidMicRsp(roomId, mic, rtcRoomId)
        }
        if (rsp.isSuccess()) {
            // On success this emits the mic that was passed in rather than the response data, so
            // callers get back the seat they acted on.
            emit(Resource.success(mic))
        } else {
            // useFixedCode 时以固定错误码 -99999 代替接口返回的错误码
            if (useFixedCode) {
                emit(
                    Resource.error(
                        -99999,
                        rsp.msg, null
                    )
                )
            } else {
                emit(
                    Resource.error(
                        rsp.code ?: -1, rsp.msg,
                        null
                    )
                )
            }
        }
    }

    /**
     * oldMic 为当前麦位 newMic 为切换后麦位，成功时返回两个麦位互换后的映射
     */
    fun changMic(
        oldMic: RoomMic,
        newMic: RoomMic,
        roomId: String,
        rtcRoomId: String,
    ): LiveData<Resource<Map<Int, RoomMic>  >> =
        liveData {
            val rsp = executeHttp {
                grootApiService.changMicRsp(
                    oldMic,
                    newMic,
                    roomId,
                    rtcRoomId
                )
            }
            // The success map swaps the seats by index: if oldMic.micIndex is 2 and
            // newMic.micIndex is 5, the map is {2: newMic, 5: oldMic}. If both indices are equal,
            // mapOf keeps the later pair, leaving one entry that holds oldMic.
            if (rsp.isSuccess()) {
                emit(
                    Resource.success(
                        mapOf(
                            Pair(oldMic.micIndex, newMic),
                            Pair(newMic.micIndex, oldMic)
                        )
                    )
                )
            } else {
                emit(
                    Resource.error(
                        rsp.code ?: -1,
                        rsp.msg,
                        null
                    )
                )
            }
        }

    fun checkWords(words: String): Flow<Resource<String>> {
        // The request is sent only when this flow is collected, and again on each new collection.
        return flow {
            val rsp = executeHttp {
                grootApiService.checkWordsRsp(words)
            }
            if (rsp.isSuccess()) {
                emit(Resource.success(rsp.data))
            } else {
                emit(
                    Resource.error(
                        rsp.code ?: -1,
                        rsp.msg,
                        null
                    )
                )
            }
        }
    }


    fun clearApplyMic(
        roomId: String,
        rtcRoomId: String,
    ): Flow<Resource<Any?>> {
        return flow {
            val rsp =
                executeHttp {
                    grootApiService.clearApplyMicRsp(
                        roomId,
                        rtcRoomId
                    )
                }
            if (rsp.isSuccess()) {
                emit(Resource.success(rsp.data))
            } else {
                // Unlike the other methods, this error omits rsp.msg and calls the two-argument
                // Resource.error.
                emit(
                    Resource.error(
                        rsp.code ?: -1, null
                    )
                )
            }
        }
    }

    fun deleteSong(
        roomId: String, songCode: String,
    ): Flow<Resource<String?>> {
        return flow {
            val rsp =
                executeHttp {
                    // The service takes songCode before roomId, the reverse of this method's
                    // parameters. Both are Strings, so the compiler will not catch a swap.
                    grootApiService.deleteSongRsp(
                        songCode, roomId
                    )
                }
            if (rsp.isSuccess()) {
                // On success this emits the songCode that was passed in, so collectors can tell
                // which song was removed.
                emit(Resource.success(songCode))
            } else {
                emit(
                    Resource.error(
                        rsp.code ?: -1, rsp.msg,
                        null
                    )
                )
            }
        }
    }

}
