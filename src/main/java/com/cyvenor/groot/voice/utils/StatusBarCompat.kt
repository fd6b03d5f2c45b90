/*
 * Status bar measures for the keyboard watcher: the status bar height from the framework dimension,
 * 0 when it is undefined.
 */
package com.cyvenor.groot.voice.utils

import android.content.Context

object StatusBarCompat {
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id != 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
