/*
 * Holds startup config from the server: an optional update notice and a map of named config
 * switches.
 */
package com.cyvenor.groot.bean

import androidx.annotation.Keep

@Keep
data class StartUpAppConfig(
    var updateNotice: VersionInfo? = null,
    var configSwitch: Map<String, Any?>? = null,
) {

    companion object {
        private val DEBUG_MODE = "debugMode"
    }
}
