/*
 * Main-thread helpers: a looper check, and posting a block with its receiver to the main looper
 * after a delay.
 */
package com.cyvenor.groot.arch.base

import android.os.Handler
import android.os.Looper

fun isMainThread(): Boolean {
    return Looper.myLooper() == Looper.getMainLooper()
}

fun <T> T.postDelayedOnMain(delayMillis: Long = 0, block: T.() -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed({ this.block() }, delayMillis)
}
