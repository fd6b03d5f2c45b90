/*
 * Wraps a Kotlin function that takes T? so it can be registered as a LiveData Observer<T>. Each
 * onChanged value is passed straight to the function. FunctionAdapter exposes the wrapped
 * function, which equals and hashCode use for comparison.
 */
package com.cyvenor.groot.voice.ui.dialog

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class LifecycleObserverAdapter<T>(private val function: (T?) -> Unit) : Observer<T>, FunctionAdapter {
    /**
     * The identity of this observer is the wrapped function, not the adapter instance.
     */
    override val functionDelegate: Function<*>
        get() = function

    override fun onChanged(value: T) {
        function(value)
    }

    /**
     * Two adapters around the same function compare equal, and hashCode agrees with this. Any
     * other kind of Observer is never equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return functionDelegate == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
