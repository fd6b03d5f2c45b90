/*
 * Route node contract: each destination names the Activity class that hosts it.
 */
package com.cyvenor.groot.arch.navigation

import android.app.Activity

/**路由节点基类*/
interface Destination {
    val activityClass: Class<out Activity>
}
