/*
 * Hilt-provided repository for flash chat calls. Each method calls the lazily created
 * FlashApiService inside the base repository's executeHttp and returns its ApiResponse.
 */
package com.cyvenor.groot.im.ui.flash.net

import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.net.GrootBaseRepository
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Inject

@Module
@InstallIn(SingletonComponent::class)
class FlashApiRep @Inject constructor() : GrootBaseRepository() {
    /**
     * Passes errors unchanged to the base repository's handling.
     */
    override fun onApiError(code: Int?, errorMsg: String?) {
        super.onApiError(code, errorMsg)
    }

    /**
     * Created on first access, so each repository instance builds the service only once.
     */
    private val apiService by lazy { createService(FlashApiService::class.java) }

    private fun getService(): FlashApiService {
        return apiService
    }

    // 获取礼物赠送次数
    suspend fun getFlashChatGiftSendTimes(playerId:String): ApiResponse<Map<String, Int>> = executeHttp { getService().getGiftSendTimes(playerId) }

    // 接受匹配
    suspend fun flashChatMatchAccept(sessionId: String?): ApiResponse<Any> = executeHttp {
        val service = getService()
        // The accepting player's id comes from the current user info. If that info is null, the
        // request map carries a null playerId.
        val userInfo = GrootBaseModule.getUserInfo()
        service.acceptMatch(mapOf("playerId" to userInfo?.playerId,"sessionId" to sessionId))
    }

    // 主动招呼
    suspend fun interactGreet(playerId: String, targetPlayerId: String, useDiamond: Boolean): ApiResponse<InteractGreet> {
        return executeHttp {
            getService().sendGreet(
                mapOf(
                    "playerId" to playerId,
                    "targetPlayerId" to targetPlayerId,
                    "useDiamond" to useDiamond
                )
            )
        }
    }
}
