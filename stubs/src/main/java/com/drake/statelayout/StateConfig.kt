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
}
