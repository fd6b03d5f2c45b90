/*
 * Flow collector that shows a toast for each errored Resource string emission and ignores every
 * other state.
 */
package com.cyvenor.groot.voice.ui

import com.cyvenor.groot.arch.util.showToast
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.base.utils.isError
import kotlinx.coroutines.flow.FlowCollector

internal object ChatroomLiveActivityErrorToastCollector : FlowCollector<Resource<String>> {
    override suspend fun emit(value: Resource<String>) {
        showErrorToast(value)
    }

    private fun showErrorToast(res: Resource<String>) {
        if (res.isError()) {
            // A null message still shows a toast, with empty text.
            showToast(res.message ?: "")
        }
    }
}
