package com.teltenix.ssp

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import com.teltenix.platform.AdSwitchConfig
import com.teltenix.util.DebugSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.adserver.AdServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RewardVideoAdTest {
    private val server = AdServer()

    @After
    fun tearDown() {
        server.stop()
        DebugSettings.setOverrideUrl("")
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        }
    }

    @Test
    fun rewardVideoFromTheAdServerPlaysToTheEndAndGrantsTheReward() {
        val app = RuntimeEnvironment.getApplication()
        DebugSettings.setOverrideUrl(server.url)
        // The ad platform serves this app: its package is on the config's whitelist.
        server.setData("/sdk/config", "{\"is_new_feature\":1,\"retry_status\":1,\"is_use_ipdx\":0,\"lm_mid_bl\":0,"
                + "\"lm_pkg_wl\":[\"" + app.packageName + "\"]}")
        val before = AdSwitchConfig.config
        MGTVAdFactory.getInstance().attachBaseContext(app)
        MGTVAdFactory.getInstance().init(app, "", "603413")
        waitFor { AdSwitchConfig.config !== before }

        // The stored creative's video: 15 s, ready at once.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
            org.robolectric.shadows.util.DataSource.toDataSource("http://127.0.0.1/creative/9001.mp4"),
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(15_000, 0))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        val events = mutableListOf<String>()
        val ad = RewardVideoAd(activity)
        ad.loadAd(AdSlotInfo.Builder().setPosID("9000181").setAppId("603413").build(), container, object : IncentiveListener {
            override fun onADLoaded() { events += "loaded"; ad.showAd() }
            override fun onADExposure() { events += "exposure" }
            override fun onADClicked() { events += "clicked" }
            override fun onRewardArrived(isRewardValid: Boolean) { events += "reward:$isRewardValid" }
            override fun onADClosed() { events += "closed" }
            override fun onADComplete() { events += "complete" }
            override fun onRenderFail(error: AdError) { events += "renderFail:${error.errorCode}" }
            override fun onNoAd(error: AdError) { events += "noAd:${error.errorCode}" }
        })
        waitFor { events.contains("closed") || events.contains("reward:true") || events.any { it.startsWith("noAd") || it.startsWith("renderFail") } }
        assertTrue(server.hits.any { it.path == "/app/reward" })
        assertEquals(listOf("loaded", "exposure", "reward:true", "complete"), events)
    }
}
