/*
 * Flow collector that starts a history load on each true value; false does nothing, and every
 * repeated true calls again.
 */
package com.cyvenor.groot.im.ui.g

import com.cyvenor.groot.im.ui.g.vm.GroupChatViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 仅在收到 true 时加载。
 */
private class LoadHistoryCollector(
    private val model: GroupChatViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            model.loadHistoryIfNeeded()
        }
    }
}
