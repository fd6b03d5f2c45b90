/*
 * Stand-in for drake's StateLayout StateConfig (not on Maven Central): the app-wide default
 * empty, error and loading layouts.
 */
package com.drake.statelayout

import android.view.View

object StateConfig {
    @JvmStatic
    var emptyLayout: Int = View.NO_ID

    @JvmStatic
    var errorLayout: Int = View.NO_ID

    @JvmStatic
    var loadingLayout: Int = View.NO_ID

    /** Runs on the empty layout each time it shows, with the tag passed to showEmpty. */
    internal var onEmpty: (View.(Any?) -> Unit)? = null

    /** Runs on the error layout each time it shows, with the tag passed to showError. */
    internal var onError: (View.(Any?) -> Unit)? = null

    @JvmStatic
    fun onEmpty(block: View.(Any?) -> Unit) {
        onEmpty = block
    }

    @JvmStatic
    fun onError(block: View.(Any?) -> Unit) {
        onError = block
    }
}
