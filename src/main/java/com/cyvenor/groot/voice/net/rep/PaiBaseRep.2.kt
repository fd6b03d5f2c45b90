/*
 * Wraps party-room HTTP calls from a lazily created PaiApiService in lifecycle live data or cold
 * flows, each running one request through the inherited executeHttp and emitting a single result.
 * Success emits the response data, and failure emits an error carrying the response code (or -1
 * when the code is null), plus the message where one is passed. Every method follows this same
 * pattern, so callers receive exactly one emission per observation or collection.
 */
package com.cyvenor.groot.voice.net.rep

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.cyvenor.groot.base.net.GrootBaseRepository
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.base.utils.CodeException
import com.cyvenor.groot.voice.bean.pai.Banner
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg
import com.cyvenor.groot.voice.bean.pai.RoomSetting
import com.cyvenor.groot.voice.bean.pai.Wealth
import com.cyvenor.groot.voice.net.service.PaiApiService
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Repository for party-room requests, exposing results as live data or flows.
 */
@InstallIn(SingletonComponent::class)
@Module
class PaiBaseRep @Inject constructor() : GrootBaseRepository() {

    /**
     * The liveData block runs the request only once an observer becomes active, and this error
     * passes the code and null, with no message.
     */
    fun getLiveRoomId(roomId: String): LiveData<Resource<String>> = liveData {
        val result = executeHttp { apiService.getLiveId(roomId) }
        if (result.isSuccess()) {
            val bean = result.data
            emit(Resource.success(bean))
        } else {
            emit(Resource.error(result.code ?: -1, null))
        }
    }

    companion object

    /**
     * createService is called on the first access of apiService, and that same instance is reused
     * by every later request.
     */
    private val serviceLazy: Lazy<PaiApiService> = lazy {
        createService(PaiApiService::class.java)
    }

    private val apiService: PaiApiService
        get() = serviceLazy.value

    /**
     * Being a cold flow, each collection sends a new request; a null code, for example, is
     * reported as -1 in the error resource.
     */
    fun getRoomSettings(roomId: String): Flow<Resource<RoomSetting>> = flow {
        val result = executeHttp { apiService.roomSettings(roomId) }
        if (result.isSuccess()) {
            emit(Resource.success(result.data))
        } else {
            emit(
                Resource.error(
                    result.code ?: -1,
                    result.msg,
                    null
                )
            )
        }
    }

    fun getWealth(): LiveData<Resource<Wealth>> = liveData {
        val result = executeHttp { apiService.getWealth() }
        if (result.isSuccess()) {
            emit(Resource.success(result.data))
        } else {
            emit(
                Resource.error(
                    result.code ?: -1,
                    result.msg,
                    null
                )
            )
        }
    }

    /**
     * Unlike the other methods, failure here is wrapped as a Kotlin Result failure holding a
     * CodeException built from the code and message.
     */
    fun getHallSpecialBanner(position: Int): LiveData<Result<Banner>> = liveData {
        val result = executeHttp { apiService.getHallSpecialBanner(position) }
        if (result.isSuccess()) {
            emit(Result.success(result.data))
        } else {
            emit(Result.failure(CodeException(result.code ?: -1, result.msg)))
        }
    }

    fun inviteMic(
        roomId: String,
        index: Int?,
        targetPlayerId: String,
        rtcRoomId: String
    ): LiveData<Resource<Boolean>> = liveData {
        val result = executeHttp {
            apiService.inviteMic(roomId, index, targetPlayerId, rtcRoomId)
        }
        // Success yields true rather than the response data, so callers learn only that the invite
        // went through.
        if (result.isSuccess()) {
            emit(Resource.success(true))
        } else {
            emit(
                Resource.error(
                    result.code ?: -1,
                    result.msg,
                    null
                )
            )
        }
    }

    /**
     * Both arguments are nullable and are forwarded unchanged to the service call.
     */
    fun joinPartyRoom(roomId: String?, img: String?): LiveData<Resource<PartyRoomMsg>> = liveData {
        val result = executeHttp {
            apiService.joinPartyRoom(roomId, img)
        }
        if (result.isSuccess()) {
            emit(Resource.success(result.data))
        } else {
            emit(
                Resource.error(
                    result.code ?: -1,
                    result.msg,
                    null
                )
            )
        }
    }

}
