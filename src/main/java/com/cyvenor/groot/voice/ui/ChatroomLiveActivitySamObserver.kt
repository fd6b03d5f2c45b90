/*
 * Wraps a lambda as a LiveData Observer and forwards each change to it.
 */
package com.cyvenor.groot.voice.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ChatroomLiveActivitySamObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    /**
     * Two wrappers are equal when they hold the same lambda, so a fresh wrapper around an already
     * registered function compares equal to it.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
