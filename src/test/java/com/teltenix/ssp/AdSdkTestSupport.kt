package com.teltenix.ssp

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.teltenix.platform.AdSwitchConfig
import com.teltenix.util.DebugSettings
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.adserver.AdServer

/** The ad SDK started as the app starts it, against the stand-in ad server. */
object AdSdkTestSupport {
    /**
     * Lets the main looper run until [condition] holds, for up to 60 s of real time. Its clock never runs ahead of real
     * time, so the SDK's timers (picture ticks, countdowns) don't outrun a load over the network on a slow machine.
     */
    fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        }
    }

    /** attachBaseContext + init with the server's config (with these more switches), on which this app's package is whitelisted. */
    fun initAgainst(server: AdServer, switches: String = "") {
        val app = RuntimeEnvironment.getApplication()
        DebugSettings.setOverrideUrl(server.url)
        server.setData("/sdk/config", "{" + switches + "\"is_new_feature\":1,\"retry_status\":1,\"is_use_ipdx\":0,\"lm_mid_bl\":0,"
                + "\"lm_pkg_wl\":[\"" + app.packageName + "\"]}")
        val before = AdSwitchConfig.config
        MGTVAdFactory.getInstance().attachBaseContext(app)
        MGTVAdFactory.getInstance().init(app, "", "603413")
        waitFor { AdSwitchConfig.config !== before }
    }

    /** Whether [view] or a view inside it shows a loaded picture (an ad's icons are drawn from vectors, not bitmaps). */
    fun showsPicture(view: View): Boolean = view is ImageView && view.drawable is BitmapDrawable ||
        view is ViewGroup && (0 until view.childCount).any { showsPicture(view.getChildAt(it)) }

    fun tearDown(server: AdServer) {
        server.stop()
        DebugSettings.setOverrideUrl("")
    }
}
