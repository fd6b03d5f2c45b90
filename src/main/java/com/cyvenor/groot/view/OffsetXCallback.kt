/*
 * Runs the callback that the given state holds.
 */
package com.cyvenor.groot.view

import androidx.compose.runtime.State

fun invokeOffsetXCallback(callbackState: State<() -> Unit>) {
    callbackState.value.invoke()
}
