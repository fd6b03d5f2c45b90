/*
 * Handles errors from the game-list flow by taking the collector and the thrown error and doing
 * nothing, so no Resource is emitted.
 */
package com.cyvenor.groot.voice.vm

import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.voice.bean.GameBean

import kotlinx.coroutines.flow.FlowCollector

internal class LoadGameListErrorHandler() {

    suspend operator fun invoke(collector: FlowCollector<Resource<List<GameBean>>>, e: Throwable) {
        // Errors are swallowed.
    }

}
