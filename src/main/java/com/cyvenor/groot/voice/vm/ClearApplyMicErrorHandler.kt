/*
 * Receives a failure from a resource flow and does nothing with it, emitting no value to the
 * collector.
 */
package com.cyvenor.groot.voice.vm

import com.cyvenor.groot.base.net.Resource
import kotlinx.coroutines.flow.FlowCollector

internal class ClearApplyMicErrorHandler : suspend (FlowCollector<Resource<Any>>, Throwable) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<Resource<Any>>, e: Throwable) {}
}
