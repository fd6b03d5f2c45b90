/*
 * Holds a log tag and a mutable, process-wide enabled flag that starts true.
 */
package com.cyvenor.groot.utils

object WebViewUtils {
    val tag = "WebViewUtils"
    var enabled = true
}
