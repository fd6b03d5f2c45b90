/*
 * Receives the bundles that the IM module sends to the app and hands each to App.handleBundleEvent
 * (logout, refreshUserInfo, openWeb), the same path as the base module's bundle events. The other
 * IM events (unread count, new message, message tap) go to the hall, which handles them as "im"
 * actions in DianaView.onCalled.
 */
package com.cyvenor.groot

import android.os.Bundle
import com.cyvenor.groot.third.diana.DianaEntrance
import kotlinx.coroutines.flow.FlowCollector

class ImChannelCollector(private val app: App) : FlowCollector<Bundle> {
    override suspend fun emit(value: Bundle) {
        app.handleBundleEvent(app, value)
        if (value.getString("type") !in listOf("logout", "refreshUserInfo", "openWeb")) {
            value.putString("action", "im")
            DianaEntrance.sendParcelable("mghlcd3ct8jubsutu", value)
        }
    }
}
