/*
 * Runs the callback that getCallback returns for the given state.
 */
package com.cyvenor.groot.view

import androidx.compose.runtime.State

fun invokeOffsetXCallback(callbackState: State<() -> Unit>) {
    getCallback(callbackState).invoke()
}
