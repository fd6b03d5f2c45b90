/*
 * Wraps the voice-room calls of PaiApiService in a repository that turns each ApiResponse into a
 * Resource. Each method sends its call through executeHttp from GrootBaseRepository and emits one
 * Resource: success carries data, and failure carries the code (or -1 when the code is null) and
 * the message. Most methods return a liveData or flow builder, so nothing is sent until the result
 * is observed or collected. addRoomBackground instead returns the raw response to its suspending
 * caller.
 */
package com.cyvenor.groot.voice.net.rep

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.base.net.GrootBaseRepository
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.pai.Background
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.RoomMic
import com.cyvenor.groot.voice.bean.pai.UpdateBaseRsp
import com.cyvenor.groot.voice.net.service.PaiApiService
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

@Module
@StabilityInferred(parameters = 0)
@InstallIn(SingletonComponent::class)
class PaiBaseRep @Inject constructor(serviceLazy: Lazy<PaiApiService>) : GrootBaseRepository() {

    /**
     * Delegating to serviceLazy defers creating the service until the first request reads this
     * property.
     */
    private val apiServiceFrom: PaiApiService by serviceLazy

    /**
     * 开启语音房
     */
    fun startPartyRoom(roomId: String, rtcRoomId: String): LiveData<Resource<PartyRoomMsg>> = liveData {
        // The liveData block runs when the LiveData gains an active observer, and it emits exactly
        // once.
        val res = executeHttp {
            apiServiceFrom.startPartyRoom(roomId, rtcRoomId)
        }
        if (res.isSuccess()) {
            emit(Resource.success(res.data))
        } else {
            emit(Resource.error(res.code ?: -1, res.msg, null))
        }
    }

    /**
     * 解锁麦位
     */
    fun unLockMic(mic: RoomMic, roomId: String, rtcRoomId: String): LiveData<Resource<RoomMic>> = liveData {
        val res = executeHttp {
            // The mic's order is sent as a string, and on success the caller's own RoomMic is
            // emitted rather than any server data.
            apiServiceFrom.unlockMic(mic.order.toString(), roomId, rtcRoomId)
        }
        if (res.isSuccess()) {
            emit(Resource.success(mic))
        } else {
            emit(Resource.error(res.code ?: -1, res.msg, null))
        }
    }

    /**
     * 添加房间背景
     */
    suspend fun addRoomBackground(fileId: String): ApiResponse<Background> = executeHttp {
        // No Resource mapping happens here, so the caller must check isSuccess on the returned
        // response.
        apiServiceFrom.addBackground(mapOf("fileId" to fileId))
    }

    /**
     * 更新公告
     */
    fun updateAnnouncement(roomId: String, announcement: String): LiveData<Resource<Any>> = liveData {
        val res = executeHttp {
            apiServiceFrom.updateRoomAnnouncement(roomId = roomId, announcement = announcement)
        }
        if (res.isSuccess()) {
            emit(Resource.success(res.data))
        } else {
            emit(Resource.error(res.code ?: -1, res.msg, null))
        }
    }

    /**
     * 点歌
     */
    fun addSong(roomId: String, songCode: String, songAuthor: String, songName: String): Flow<Resource<Any>> = flow {
        // A cold flow sends a new request each time it is collected.
        val res = executeHttp {
            // The request id joins the room id and the current milliseconds, so roomId "abc" at
            // 123 ms gives "abc_123".
            apiServiceFrom.addSong(roomId = roomId, requestId = "${roomId}_${System.currentTimeMillis()}", songCode = songCode, songName = songName, songAuthor = songAuthor)
        }
        if (res.isSuccess()) {
            emit(Resource.success(res.data))
        } else {
            emit(Resource.error(res.code ?: -1, res.msg, null))
        }
    }

    /**
     * 修改房间基础信息
     */
    fun updateBaseInfo(
        roomId: String,
        type: Int,
        name: String?,
        intro: String?,
        icon: String?,
        cover: String?,
        maxMic: Int?,
        gameType: Int?,
        status: Int?,
        background: Any?
    ): LiveData<Resource<Pair<Int, Any?>>> = liveData {
        // The background argument is never sent; it is only echoed back in the result paired with
        // type.
        val res = executeHttp {
            apiServiceFrom.updateBaseInfo(
                type = type,
                roomId = roomId,
                name = name,
                intro = intro,
                icon = icon,
                cover = cover,
                maxMic = maxMic,
                gameType = gameType,
                status = status
            )
        }
        if (res.isSuccess()) {
            // For type 5, a non-empty url from the server is copied into the Background, and the
            // result is null if background is not a Background. An empty or missing url keeps
            // background unchanged.
            if (type == 5) {
                val url = res.data?.url
                emit(
                    Resource.success(
                        type to (if (!url.isNullOrEmpty()) {
                            (background as? Background)?.copy(url = url)
                        } else {
                            background
                        })
                    )
                )
            } else {
                emit(Resource.success(type to background))
            }
        } else {
            emit(Resource.error(res.code ?: -1, res.msg, null))
        }
    }
}
