/*
 * Discards any error from the retrying chat-room refresh flow, emitting nothing to the collector
 * it is handed.
 */
package com.cyvenor.groot.voice.vm

import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg

import kotlinx.coroutines.flow.FlowCollector

internal class RefreshChatRoomRetryErrorHandler() {

    suspend operator fun invoke(collector: FlowCollector<Resource<PartyRoomMsg>>, e: Throwable) {
        // Errors are swallowed.
    }

}
