/*
 * Carries one mutable value in a coroutine context, keyed by its companion so code can fetch it
 * with coroutineContext[JobData].
 */
package com.cyvenor.groot.arch.util

import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext

// 放入协程上下文中、随协程携带的数据
class JobData<T>(initial: T? = null) : CoroutineContext.Element {
    companion object Key : CoroutineContext.Key<JobData<*>>

    override val key: CoroutineContext.Key<*>
        get() = Key

    /**
     * Atomic so writes from whichever thread the coroutine resumes on stay visible.
     */
    private val value: AtomicReference<T?> = AtomicReference(initial)

    fun getValue(): T? {
        return value.get()
    }

    fun setValue(t: T?) {
        value.set(t)
    }

    fun clear() {
        value.set(null)
    }
}
