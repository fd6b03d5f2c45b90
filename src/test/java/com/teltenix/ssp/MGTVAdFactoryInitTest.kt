/*
 * Checks that starting the SDK as an app does, attachBaseContext then init, fetches /sdk/config
 * from the local AdServer and applies its switches. isAdSdkInit is true right after init, but the
 * config arrives later: the test keeps the AdSwitchConfig.config object from before init and
 * polls, idling the main looper, until another object is there or 60 s pass. It then expects
 * exactly one config request carrying did=, the ttsdk switch on in AdSwitchConfig and in
 * mgmi_sdk_prefs, and blocked_pid refused.
 */
package com.teltenix.ssp

import android.app.Application
import android.os.Looper
import com.teltenix.platform.AdSwitchConfig
import com.teltenix.util.DebugSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.adserver.AdServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MGTVAdFactoryInitTest {
    private val server = AdServer()

    @After
    fun tearDown() {
        server.stop()
        DebugSettings.setOverrideUrl("")
    }

    @Test
    fun initAtAppStartFetchesTheRemoteConfigAndAppliesItsSwitches() {
        val app = RuntimeEnvironment.getApplication()
        DebugSettings.setOverrideUrl(server.url)

        MGTVAdFactory.getInstance().attachBaseContext(app)
        // Read after attachBaseContext, so only a config installed by init counts as new; the loop
        // compares by identity, not equality.
        val before = AdSwitchConfig.config
        MGTVAdFactory.getInstance().init(app, "", "603413")
        assertTrue(MGTVAdFactory.getInstance().isAdSdkInit)

        val deadline = System.currentTimeMillis() + 60_000
        while (AdSwitchConfig.config === before && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertNotNull(AdSwitchConfig.config)
        val hit = server.hits.single { it.path == "/sdk/config" }
        assertTrue(hit.body.contains("did="))
        assertTrue(AdSwitchConfig.getInstance().ttsdkEnabled)
        assertFalse(AdSwitchConfig.getInstance().isPidAllowed("blocked_pid"))
        // Mode 0 is Context.MODE_PRIVATE; the false default makes this fail if the switch was
        // never written.
        assertEquals(true, app.getSharedPreferences("mgmi_sdk_prefs", 0).getBoolean("mgmi_switch_ttsdk", false))
    }
}
