/*
 * Wraps the voice-room HTTP calls for room names, mic locking, manager updates, mic-apply
 * handling, the music library and playback as LiveData streams of Resource. Each method runs its
 * request through executeHttp, inherited from GrootBaseRepository, inside a liveData coroutine
 * builder. It then emits one Resource: either success with a payload, or an error carrying the
 * response code and message. The methods share no state. Each returned LiveData starts its request
 * when it first gains an active observer.
 */
package com.cyvenor.groot.voice.net.rep

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.cyvenor.groot.base.net.GrootBaseRepository
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.pai.MusicInfo
import com.cyvenor.groot.voice.bean.pai.RoomMic
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class PaiBaseRep : GrootBaseRepository() {

    /**
     * 获取房间名称列表
     */
    fun listRoomName(): LiveData<Resource<List<String>>> = liveData {
        val rsp = executeHttp {
            listRoomNameRsp()
        }
        if (rsp.isSuccess()) {
            emit(Resource.success(rsp.data))
        } else {
            // When the response carries no code, -1 is reported instead. Every method below uses
            // the same error mapping.
            emit(Resource.error(rsp.code ?: -1, rsp.msg, null))
        }
    }

    /**
     * 锁定麦位，成功时返回该麦位
     */
    fun lockMic(mic: RoomMic, roomId: String, rtcRoomId: String): LiveData<Resource<RoomMic>> = liveData {
        val rsp = executeHttp {
            lockMicRsp(mic, roomId, rtcRoomId)
        }
        if (rsp.isSuccess()) {
            // Emits the mic passed in rather than the response data, so callers get back the
            // RoomMic they asked to lock.
            emit(Resource.success(mic))
        } else {
            emit(Resource.error(rsp.code ?: -1, rsp.msg, null))
        }
    }

    fun managerUpdate(roomId: String, rtcRoomId: String, targetPlayerId: String, type: Int): LiveData<Resource<Any>> = liveData {
        val rsp = executeHttp {
            managerUpdateRsp(roomId, rtcRoomId, targetPlayerId, type)
        }
        if (rsp.isSuccess()) {
            emit(Resource.success(rsp.data))
        } else {
            emit(Resource.error(rsp.code ?: -1, rsp.msg, null))
        }
    }

    /**
     * 处理玩家的上麦申请
     */
    fun micApplyAccept(roomId: String, rtcRoomId: String, id: Int, targetPlayerId: String, type: Int): LiveData<Resource<Any>> = liveData {
        val rsp = executeHttp {
            micApplyAcceptRsp(roomId, rtcRoomId, id, targetPlayerId, type)
        }
        if (rsp.isSuccess()) {
            emit(Resource.success(rsp.data))
        } else {
            emit(Resource.error(rsp.code ?: -1, rsp.msg, null))
        }
    }

    /**
     * 获取音乐列表，无数据时返回空列表
     */
    fun musicLibrary(roomId: String): LiveData<Resource<List<MusicInfo>>> = liveData {
        val rsp = executeHttp {
            musicLibraryRsp(roomId)
        }
        if (rsp.isSuccess()) {
            // Both a null data and a null list become an empty list. For example, a success with
            // data = null emits Resource.success(emptyList()).
            emit(Resource.success(rsp.data?.list ?: emptyList()))
        } else {
            emit(Resource.error(rsp.code ?: -1, rsp.msg, null))
        }
    }

    /**
     * 播放指定歌曲
     */
    fun musicPlay(songCode: String, playType: Int, roomId: String, rtcRoomId: String): LiveData<Resource<Any>> = liveData {
        val rsp = executeHttp {
            // The argument order differs from this method's signature: playType goes last, after
            // roomId and rtcRoomId.
            musicPlayRsp(songCode, roomId, rtcRoomId, playType)
        }
        if (rsp.isSuccess()) {
            emit(Resource.success(rsp.data))
        } else {
            emit(Resource.error(rsp.code ?: -1, rsp.msg, null))
        }
    }

}
