/*
 * Receives the bundles that the IM module sends to the app (logout, refreshUserInfo, openWeb) and
 * hands each to App.handleBundleEvent, the same path as the base module's bundle events.
 */
package com.cyvenor.groot

import android.os.Bundle
import kotlinx.coroutines.flow.FlowCollector

class ImChannelCollector(private val app: App) : FlowCollector<Bundle> {
    override suspend fun emit(value: Bundle) {
        app.handleBundleEvent(app, value)
    }
}
