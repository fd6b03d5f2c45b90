package com.teltenix.ssp

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.cyvenor.groot.voice.drawScreen
import com.rallerel.media.widget.IVideoView
import com.rallerel.media.widget.MgtvVideoView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import standin.adserver.AdServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w640dp-h360dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PreRollVideoAdTest {
    private val server = AdServer()

    @After
    fun tearDown() = AdSdkTestSupport.tearDown(server)

    private lateinit var film: MgtvVideoView
    private lateinit var container: FrameLayout
    private val counted = mutableListOf<Int>()
    private var asked = 0
    private val changes = mutableListOf<Pair<Int, Boolean>>()

    /** The host's player with its film ready at [resumeMs] asks for its pre-roll; the film plays once that has ended. */
    private fun loadPreRoll(resumeMs: Int): PreRollVideoAd {
        AdSdkTestSupport.initAgainst(server)
        // The front video: 2 s; the film: 60 s; both ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/creative/9001.mp4"), ShadowMediaPlayer.MediaInfo(2_000, 0))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/film.mp4"), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The host's player: the film (its picture isn't drawn here) and the ads' container on black.
        film = MgtvVideoView(activity)
        film.setVideoPath("http://127.0.0.1/film.mp4")
        film.setStartPosMs(resumeMs)
        container = FrameLayout(activity).apply { setBackgroundColor(Color.BLACK) }
        activity.setContentView(container)
        val ad = PreRollVideoAd(activity, container, "vod", "9000501", object : MediaListener {
            override fun getVideoWith() = 1280
            override fun getVideoHeight() = 720
            override fun getCurrentTime() = film.currentPosition.also { asked = it }
            override fun isFullScreen() = false
            override fun onAdStart() {}
            // The pre-roll is over: the host plays its film.
            override fun onAdComplete() { film.start() }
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
            override fun onUpdateAdTime(time: Int) { counted += time }
            override fun isContentPlaying() = film.isPlaying
            override fun resumePlay() {}
            override fun getSnapshot(bitmapWidth: Int, initialPadding: Int): Bitmap? = null
            override fun onNoAd(error: AdError) {}
        }, 0, false, null)
        ad.loadAd(true)
        return ad
    }

    private fun cornerShown() = (0 until container.childCount).any { container.getChildAt(it).isShown }

    /** The film plays to [ms]; the corner ad's changes are noted at the film second the SDK last read. */
    private fun playTo(ms: Int) {
        while (film.currentPosition < ms) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (cornerShown() != (changes.lastOrNull()?.second ?: false)) changes += asked / 1000 to cornerShown()
        }
    }

    /** The corner ad shows its picture from the ad server over the film; the clock holds while it loads. */
    private fun waitForCornerPicture() {
        val loadDeadline = System.currentTimeMillis() + 60_000
        while (!AdSdkTestSupport.showsPicture(container) && System.currentTimeMillis() < loadDeadline) {
            Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(AdSdkTestSupport.showsPicture(container))
    }

    @Test
    fun preRollThenTheFilmWithItsCornerAdThenThePauseAdAreShownAndReported() {
        val ad = loadPreRoll(0)
        // The pre-roll comes up in the player's container and counts down its own 2 s (not the corner ad's too).
        AdSdkTestSupport.waitFor { counted.isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idle()
        drawScreen(container, "preroll-playing")
        AdSdkTestSupport.waitFor { film.isPlaying }
        assertEquals(listOf(2, 1), counted.filter { it > 0 })
        assertEquals(1, server.hits.count { it.path == "/app/player" })

        // The film plays from 0 s.
        playTo(8_000)
        waitForCornerPicture()
        drawScreen(container, "preroll-film-corner")
        playTo(26_000)
        // At 26 s the corner slot asks the ad server anew; the clock holds while its answer comes.
        val deadline = System.currentTimeMillis() + 60_000
        while (!cornerShown() && System.currentTimeMillis() < deadline) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
        playTo(27_000)
        assertEquals(listOf(6 to true, 11 to false, 26 to true), changes)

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

    @Test
    fun aFilmResumedAt8sShowsItsPreRollAloneThenTheCornerAdAtTheFilmsOwnTimes() {
        loadPreRoll(8_000)
        // While the pre-roll plays, the corner ad neither shows nor counts its impression.
        AdSdkTestSupport.waitFor { 1 in counted }
        drawScreen(container, "preroll-resumed")
        assertEquals(0, server.hits.count { it.query == "ad=9006" })
        assertEquals(false, AdSdkTestSupport.showsPicture(container))
        AdSdkTestSupport.waitFor { film.isPlaying }
        // The film goes on from 8 s, inside the corner's window (6-11 s): the corner comes at once and leaves at 11 s.
        playTo(9_000)
        waitForCornerPicture()
        drawScreen(container, "preroll-resumed-film-corner")
        playTo(12_000)
        assertEquals(listOf(8 to true, 11 to false), changes)
        // The host stops the film and plays it again.
        film.stop()
        film.start()
        AdSdkTestSupport.waitFor { film.isPlaying }
        assertTrue(film.isPlaying)
    }

    @Test
    fun aPlayerLeftBeforeTheAdServerAnswersShowsNoPreRollAfterwards() {
        val ad = loadPreRoll(0)
        // The viewer leaves at once: the host finishes its player before the ad server's answer is in.
        ad.finish()
        val left = System.currentTimeMillis()
        AdSdkTestSupport.waitFor { System.currentTimeMillis() - left > 3_000 }
        // No pre-roll plays for a player that has gone: none counts down.
        assertEquals(emptyList<Int>(), counted)
    }
}
