/*
 * Wraps a plain function as a LiveData Observer that passes every changed value, null included,
 * straight to that function.
 */
package com.cyvenor.groot.voice.vm

import androidx.lifecycle.Observer

internal class LiveDataObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }

    // Observers wrapping the same function are equal, so they can be removed again.
    override fun equals(other: Any?): Boolean {
        return other is LiveDataObserver && function == other.function
    }

    /**
     * Matches equals by hashing only the wrapped function.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
