/*
 * Acts as a flow collector that turns each UiEvent into on-screen feedback, for now a toast for
 * ShowToast.
 */
package com.cyvenor.groot.im.ui.g

import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.im.ui.g.vm.UiEvent

import kotlinx.coroutines.flow.FlowCollector

object UiEventCollector : FlowCollector<UiEvent> {
    override suspend fun emit(value: UiEvent) {
        when(value) {
            is UiEvent.ShowToast -> {
                // Null or empty messages are dropped without a toast.
                if (!value.message.isNullOrEmpty()) {
                    showToast(value.message)
                }
            }
        }
    }
}
