/*
 * Turns mic-queue actions and user statistics queries into Resource values for callers. Each
 * method runs its request through executeHttp, using the service returned by apiServiceFrom for
 * this repository, and then maps the result. On success it wraps the data; otherwise it carries
 * the result code, with -1 substituted when that code is null. The mic actions return a LiveData
 * that emits exactly once, while the stats queries are suspend functions that return the Resource
 * directly. The methods keep no state of their own.
 */
package com.cyvenor.groot.voice.net.rep

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.cyvenor.groot.base.net.GrootBaseRepository
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.pai.ApplyMicUser
import com.cyvenor.groot.voice.bean.pai.UserGiftStats
import com.cyvenor.groot.voice.bean.pai.UserGroupListStats
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

// Repository wrapping PaiApiService: mic applications and user statistics.
@Module
@InstallIn(SingletonComponent::class)
class PaiBaseRep : GrootBaseRepository() {

    fun applyMic(position: Int, roomId: String, rtcRoomId: String, anonymous: Boolean): LiveData<Resource<Boolean>> {
        return liveData {
            val result = executeHttp {
                val service = apiServiceFrom(this@PaiBaseRep)
                // The anonymous flag is sent as an integer, with true becoming 1 and false
                // becoming 0, and roomId comes before position here.
                service.applyMic(roomId, position, rtcRoomId, if (anonymous) 1 else 0)
            }
            if (result.isSuccess) {
                // Inside this branch isSuccess is always true, so a successful application always
                // emits success(true).
                emit(Resource.success(result.isSuccess))
            } else {
                emit(Resource.errorWithMessage(result.code ?: -1, result.msg, null))
            }
        }
    }

    suspend fun userCategoryStats(category: String, source: String, userId: Int): Resource<UserGiftStats> {
        return executeHttp {
            val service = apiServiceFrom(this@PaiBaseRep)
            service.getUserCategoryStats(category, source, userId)
        }.run {
            if (isSuccess) {
                Resource.success(data)
            } else {
                Resource.errorWithMessage<UserGiftStats>(code ?: -1, msg, null)
            }
        }
    }

    fun applyMicList(roomId: String, rtcRoomId: String): LiveData<Resource<List<ApplyMicUser>>> {
        return liveData {
            val result = executeHttp {
                val service = apiServiceFrom(this@PaiBaseRep)
                service.getMicList(roomId, rtcRoomId)
            }
            if (result.isSuccess) {
                // A missing data object and a missing list both become an empty list, so observers
                // never receive a null list on success.
                emit(Resource.success((result.data)?.list ?: emptyList()))
            } else {
                emit(Resource.error(result.code ?: -1, null))
            }
        }
    }


    suspend fun userGroupListStats(category: Int): Resource<UserGroupListStats> {
        return executeHttp {
            val service = apiServiceFrom(this@PaiBaseRep)
            service.getUserGroupListStats(category)
        }.run {
            if (isSuccess) {
                Resource.success(data)
            } else {
                Resource.errorWithMessage<UserGroupListStats>(code ?: -1, msg, null)
            }
        }
    }


    fun cancelApplyMic(roomId: String, rtcRoomId: String): LiveData<Resource<Boolean>> {
        return liveData {
            val result = executeHttp {
                val service = apiServiceFrom(this@PaiBaseRep)
                service.cancelApplyMic(roomId, rtcRoomId)
            }
            if (result.isSuccess) {
                emit(Resource.success(result.isSuccess))
            } else {
                // Unlike applyMic, this failure carries only the code and drops the server
                // message.
                emit(Resource.error(result.code ?: -1, null))
            }
        }
    }

}
