package com.teltenix.ssp

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.widget.FrameLayout
import com.cyvenor.adv.format.CornerAd
import com.rallerel.media.widget.IVideoView
import com.teltenix.ads.api.AdPlayerAdapter
import com.teltenix.ads.api.loader.AdRequestBase
import com.teltenix.ads.api.loader.CornerAdsLoader
import com.teltenix.config.AdConfig
import com.teltenix.net.bean.AdInfo
import com.teltenix.platform.view.PlatformAdParams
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
class PreRollVideoAdTest {
    private val server = AdServer()

    @After
    fun tearDown() = AdSdkTestSupport.tearDown(server)

    private fun ids(v: android.view.View): List<Int> =
        listOf(v.id) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { ids(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun preRollThenPauseAdFromThePlayerAnswerAreShownInThePlayersContainer() {
        AdSdkTestSupport.initAgainst(server)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        val ad = PreRollVideoAd(activity, container, "vod", "9000501", object : MediaListener {
            override fun getVideoWith() = 1280
            override fun getVideoHeight() = 720
            override fun getCurrentTime() = 0
            override fun isFullScreen() = false
            override fun onAdStart() {}
            override fun onAdComplete() {}
            override fun onAdError(error: AdError) {}
            override fun onAdClick() {}
            override fun onAdClick(id: String) {}
            override fun onAdPrepared() {}
            override fun onVideoSizeChanged(w: Int, h: Int) {}
            override fun onAdCountClicked() {}
            override fun onAdRequestSuccess() {}
            override fun onClickFullScreenButton() {}
            override fun onClickBackButton() {}
            override fun getPositiveView(): IVideoView? = null
            override fun onUpdateStatus(playing: Boolean, isFullScreen: Boolean, isPlaying: Boolean) {}
            override fun onUpdateAdTime(time: Int) {}
            override fun isContentPlaying() = false
            override fun resumePlay() {}
            override fun getSnapshot(bitmapWidth: Int, initialPadding: Int): Bitmap? = null
            override fun onNoAd(error: AdError) {}
        }, 0, false, null)
        ad.loadAd(true)
        // The pre-roll render's view comes up in the player's container.
        AdSdkTestSupport.waitFor { container.childCount > 0 }
        assertTrue(server.hits.any { it.path == "/app/player" })
        assertTrue(container.childCount > 0)

        // The host pauses the video: the pause ad's view is laid over it.
        ad.doPause()
        AdSdkTestSupport.waitFor { com.teltenix.R.id.tv_pause_detail in ids(container) }
        assertTrue(com.teltenix.R.id.tv_pause_detail in ids(container))
    }

    @Test
    fun cornerAdInsideItsRollWindowIsShownOverThePlayer() {
        AdSdkTestSupport.initAgainst(server)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        // The content is at 12 s: inside the window that opens at the slot's 10 s for the ad's 5 s.
        val player = object : AdPlayerAdapter() {
            override fun getContentCurrentPosition() = 12_000
        }
        val request = AdRequestBase().apply { config = AdConfig("603413", "9000601"); adType = "ADS_VIDEO_WIDGET"; setListener(player) }
        val info = AdInfo().apply { this.container = container; adPlayerAdapter = player }
        val shown = mutableListOf<PlatformAdParams>()
        var done = false
        val listener = object : CornerAd.CornerListener {
            override fun onAdShown(adView: PlatformAdParams) { shown += adView }
            override fun onAdHidden(adView: PlatformAdParams) {}
            // Called only when the ad is let through now (outside its window it is held back).
            override fun onAdsDone() { done = true }
        }
        val slot = PlatformAdParams(0, 10, 1, 0)
        CornerAdsLoader(activity, null, info, listener).requestAds(request, slot, info, listener, request.config, null)
        AdSdkTestSupport.waitFor { done }
        assertTrue(server.hits.any { it.path == "/app/player" })
        assertTrue(done)
        assertEquals(listOf(slot), shown)
        assertTrue(container.childCount > 0)
    }
}
