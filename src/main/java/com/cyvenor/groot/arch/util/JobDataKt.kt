/*
 * Launches a coroutine whose context holds a fresh JobData, hands that same holder to block, and
 * can clear it once the job ends.
 */
package com.cyvenor.groot.arch.util

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.launch

/**
 * 启动协程，并把 JobData 放入协程上下文中交给 block 使用
 * clearOnCompletion 为 true 时，协程结束后清空数据
 */
@OptIn(InternalCoroutinesApi::class)
@Suppress("UNCHECKED_CAST")
fun <T> CoroutineScope.launchWithData(
    initial: T? = null,
    clearOnCompletion: Boolean = false,
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.(data: JobData<T>) -> Unit
): AbstractCoroutine<Unit> {
    val data = JobData<T>(initial)
    // Putting data in the context also lets nested calls reach it through coroutineContext.
    val job = launch(context + data) {
        this.block(data)
    }
    if (clearOnCompletion) {
        // Completion handlers fire on normal end, cancellation or failure alike.
        job.invokeOnCompletion { data.clear() }
    }
    return job as AbstractCoroutine<Unit>
}
