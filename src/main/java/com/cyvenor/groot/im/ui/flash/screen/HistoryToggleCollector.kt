/*
 * Loads older history each time the collected flow emits true, and ignores false emissions, so
 * repeated true values trigger repeated loads.
 */
package com.cyvenor.groot.im.ui.flash.screen

import com.cyvenor.groot.im.ui.flash.vm.FlashChatViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class HistoryToggleCollector(
    private val viewModel: FlashChatViewModel
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) viewModel.loadMoreHistory()
    }
}
