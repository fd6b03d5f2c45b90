/*
 * Whether the navigation bar is on screen now, from the window's insets (a device may define the
 * bar's height and still hide it).
 */
package com.cyvenor.groot.voice.ext

import android.app.Activity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object NavigationUtils {
    @JvmStatic
    fun isNavigationBarShown(activity: Activity): Boolean {
        val insets = ViewCompat.getRootWindowInsets(activity.window.decorView) ?: return false
        return insets.isVisible(WindowInsetsCompat.Type.navigationBars()) &&
            insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom > 0
    }
}
