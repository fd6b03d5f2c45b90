/*
 * Wraps any no-argument callback in a named action class that just invokes it.
 */
package com.cyvenor.groot.im.ui

internal class RunCallbackAction(private val callback: () -> Unit) : () -> Unit by {
    callback()
}
