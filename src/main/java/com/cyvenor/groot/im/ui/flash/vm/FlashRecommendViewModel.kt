/*
 * Exposes a suspend recommendation fetch for a session, delegating to a FlashApiRep created only
 * on first use.
 */
package com.cyvenor.groot.im.ui.flash.vm

import com.cyvenor.groot.arch.base.BaseViewModel
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.im.ui.flash.net.FlashApiRep

class FlashRecommendViewModel : BaseViewModel() {

    private val apiLazy = lazy {
        FlashApiRep()
    }
    private val api: FlashApiRep
        get() = apiLazy.value

    /**
     * Passes sessionId through unchanged and returns the repository's result as is, including
     * null.
     */
    suspend fun fetchRecommend(sessionId: String?): ApiResponse<Any>? {
        return api.flashChatMatchAccept(sessionId)
    }
}
