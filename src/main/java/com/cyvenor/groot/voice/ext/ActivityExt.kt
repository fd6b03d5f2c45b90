/*
 * Adds screen and window queries to Context and Activity: the real display height, whether the
 * window carries the fullscreen flag, and whether the current configuration is portrait.
 */
package com.cyvenor.groot.voice.ext

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.view.WindowManager

fun Context.screenHeight():Int{
    val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val point = Point()
    // getRealSize reports the full display, including areas taken by system bars.
    wm.defaultDisplay.getRealSize(point)
    return point.y
}

fun Activity.isFullScreen(): Boolean {
    // Masks the window flags so that only the fullscreen bit decides the result.
    return ((this.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN).toInt() == WindowManager.LayoutParams.FLAG_FULLSCREEN)
}

fun Activity.isPortrait(): Boolean {
    return this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
}
