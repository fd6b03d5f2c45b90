/*
 * Wraps calls to a lazily created PaiService in coroutine builders, turning each HTTP response
 * into exactly one Resource, either success or error. Flow methods run when collected and LiveData
 * methods run when observed. Every call goes through executeHttp from the base repository, and a
 * missing error code becomes -1.
 */
package com.cyvenor.groot.voice.net.rep

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.cyvenor.groot.base.bean.GiftInfo
import com.cyvenor.groot.base.bean.PageWrapper
import com.cyvenor.groot.base.net.GrootBaseRepository
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.pai.Announcement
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
     * create() runs on first access only, and every method then reuses that one service instance.
     */
    private val serviceLazy: Lazy<PaiService> = lazy { create() }

    fun doorplateList(id: Int): Flow<Resource<PageWrapper<GiftInfo>>> = flow {
        executeHttp { serviceLazy.value.doorplateListRsp(id) }.let {
            if (it.isSuccess) {
                emit(Resource.success(it.data))
            } else {
                emit(Resource.error(it.code ?: -1, it.msg, null))
            }
        }
    }

    fun followAdd(roomId: String): Flow<Resource<Boolean>> = flow {
        val rsp = executeHttp { serviceLazy.value.followAddRsp(roomId) }
        if (rsp.isSuccess) {
            // Success emits true here and false in followCancel, so callers receive the resulting
            // follow state rather than any response body.
            emit(Resource.success(true))
        } else {
            // Only the code is passed to Resource.error here, so the server message is dropped,
            // whereas doorplateList forwards it.
            emit(Resource.error(rsp.code ?: -1, null))
        }
    }

    fun followCancel(roomId: String): Flow<Resource<Boolean>> = flow {
        val rsp = executeHttp { serviceLazy.value.followCancelRsp(roomId) }
        if (rsp.isSuccess) {
            emit(Resource.success(false))
        } else {
            emit(Resource.error(rsp.code ?: -1, null))
        }
    }

    fun followUser(targetPlayerId: String): LiveData<Resource<Any>> = liveData {
        executeHttp { serviceLazy.value.followUserRsp(targetPlayerId) }.let {
            if (it.isSuccess) {
                emit(Resource.success(it.data))
            } else {
                emit(Resource.error(it.code ?: -1, it.msg, null))
            }
        }
    }

    /**
     * toForbid affects only the error code; on success the caller's own mic object is emitted, not
     * data from the response.
     */
    fun forbidMic(mic: RoomMic, roomId: String, rtcRoomId: String, toForbid: Boolean): LiveData<Resource<RoomMic>> {
        return liveData {
            executeHttp { serviceLazy.value.forbidMicRsp(roomId, mic, rtcRoomId) }.let {
                if (it.isSuccess) {
                    emit(Resource.success(mic))
                } else {
                    if (toForbid) {
                        // A failed forbid always reports -99999 whatever the server code, while a
                        // failed unforbid keeps the server code or -1.
                        emit(Resource.error(-99999, it.msg, null))
                    } else {
                        emit(Resource.error(it.code ?: -1, it.msg, null))
                    }
                }
            }
        }
    }

    fun getAnnouncement(roomId: String): Flow<Resource<Announcement>> = flow {
        val rsp = executeHttp { serviceLazy.value.getAnnouncementRsp(roomId) }
        if (rsp.isSuccess) {
            emit(Resource.success(rsp.data))
        } else {
            emit(Resource.error(rsp.code ?: -1, null))
        }
    }

    companion object
}
