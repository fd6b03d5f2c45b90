/*
 * Base ViewModel whose private helpers bridge network responses to a ResultBuilder. collectBlock
 * emits a request's result into a flow, ResponseCollector forwards each response to
 * dispatchResponse, and the extensions fire the builder's start, cancel and exception callbacks.
 */
package com.cyvenor.groot.arch.base

import android.util.Log
import androidx.lifecycle.ViewModel
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.groot.arch.net.ResultBuilder
import com.cyvenor.groot.arch.net.dispatchResponse
import kotlinx.coroutines.flow.FlowCollector

abstract class BaseViewModel : ViewModel() {

    // Runs the request block and emits its response downstream
    private suspend fun <T : Any> FlowCollector<ApiResponse<T>>.collectBlock(
        block: suspend () -> ApiResponse<T>,
    ) {
        // The block runs while building emit's argument, so if it throws, nothing is emitted and
        // the exception reaches the collector.
        emit(block())
    }

    // Hands every collected response to the result builder's callbacks
    private class ResponseCollector<T>(
        private val resultBuilder: ResultBuilder<T>
    ) : FlowCollector<ApiResponse<T>> {
        override suspend fun emit(value: ApiResponse<T>) {
            emitResponse(value)
        }

        private fun emitResponse(response: ApiResponse<T>) {
            (response as ApiResponse<T?>).dispatchResponse(resultBuilder as ResultBuilder<T?>)
        }
    }

    private inline fun <T : Any> ResultBuilder<T>.logError(cause: Throwable) {
        onException(cause)
        // The builder is notified first, then the error is logged under the "better" tag.
        Log.e("better", "upset data has err." + cause)
    }

    private fun <T : Any> ResultBuilder<T>.runOnCancel() {
        onCancel()
    }

    private fun <T : Any> ResultBuilder<T>.runOnStart() {
        onStart()
    }
}
