package com.teltenix.ssp

import android.app.Activity
import android.app.Application
import android.widget.FrameLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.adserver.AdServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RewardVideoAdTest {
    private val server = AdServer()

    @After
    fun tearDown() {
        AdSdkTestSupport.tearDown(server)
    }

    @Test
    fun rewardVideoFromTheAdServerPlaysToTheEndAndGrantsTheReward() {
        AdSdkTestSupport.initAgainst(server)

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
        AdSdkTestSupport.waitFor { events.contains("closed") || events.contains("reward:true") || events.any { it.startsWith("noAd") || it.startsWith("renderFail") } }
        assertTrue(server.hits.any { it.path == "/app/reward" })
        assertEquals(listOf("loaded", "exposure", "reward:true", "complete"), events)
    }
}
