/*
 * Discards any error from the chat-room refresh flow without emitting a Resource to the given
 * collector.
 */
package com.cyvenor.groot.voice.vm

import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.pai.PartyRoomMsg

import kotlinx.coroutines.flow.FlowCollector

internal class RefreshChatRoomErrorHandler() {

    suspend operator fun invoke(collector: FlowCollector<Resource<PartyRoomMsg>>, e: Throwable) {
        // Errors are swallowed.
    }

}
