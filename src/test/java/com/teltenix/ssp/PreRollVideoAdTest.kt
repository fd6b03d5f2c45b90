package com.teltenix.ssp

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import com.rallerel.media.widget.IVideoView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import standin.adserver.AdServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PreRollVideoAdTest {
    private val server = AdServer()

    @After
    fun tearDown() = AdSdkTestSupport.tearDown(server)

    @Test
    fun preRollThenTheFilmWithItsCornerAdThenThePauseAdAreShownAndReported() {
        AdSdkTestSupport.initAgainst(server)
        // The front video: 2 s, ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/creative/9001.mp4"), ShadowMediaPlayer.MediaInfo(2_000, 0))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        var filmStarted = false
        val ad = PreRollVideoAd(activity, container, "vod", "9000501", object : MediaListener {
            override fun getVideoWith() = 1280
            override fun getVideoHeight() = 720
            // The film is at 12 s: inside the corner slot's window (it opens at 10 s for the ad's 5 s).
            override fun getCurrentTime() = 12_000
            override fun isFullScreen() = false
            override fun onAdStart() {}
            override fun onAdComplete() { filmStarted = true }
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
        // The pre-roll and the corner ad come up in the player's container, from one answer.
        AdSdkTestSupport.waitFor { container.childCount == 2 }
        assertEquals(2, container.childCount)
        // The pre-roll plays to its end: its layer goes, the host starts the film, the corner ad stays.
        AdSdkTestSupport.waitFor { filmStarted }
        assertTrue(filmStarted)
        assertEquals(1, container.childCount)
        assertEquals(1, server.hits.count { it.path == "/app/player" })

        // The host pauses the film: the pause ad is laid over it, and a tap on it opens its page.
        ad.doPause()
        AdSdkTestSupport.waitFor { container.findViewById<View>(com.teltenix.R.id.tv_pause_detail) != null }
        container.findViewById<View>(com.teltenix.R.id.tv_pause_detail).performClick()
        // The pause ad's impression, once, and its click reach the ad server.
        val tracked = listOf("/track/imp?ad=9005", "/track/click?ad=9005")
        fun hits() = tracked.map { t -> server.hits.count { it.path + "?" + it.query == t } }
        AdSdkTestSupport.waitFor { hits() == listOf(1, 1) }
        assertEquals(listOf(1, 1), hits())
    }
}
