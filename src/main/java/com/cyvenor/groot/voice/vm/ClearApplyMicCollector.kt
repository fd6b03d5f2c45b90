/*
 * Runs the supplied callback once for every emitted resource, whatever its state, and never
 * inspects the resource itself.
 */
package com.cyvenor.groot.voice.vm

import com.cyvenor.groot.base.net.Resource
import kotlinx.coroutines.flow.FlowCollector

internal class ClearApplyMicCollector(private val callback: () -> Unit) : FlowCollector<Resource<Any>> {
    override suspend fun emit(value: Resource<Any>) {
        onClearApplyMicResult(value)
    }

    private fun onClearApplyMicResult(resource: Resource<Any>) {
        callback()
    }
}
