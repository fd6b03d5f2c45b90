/*
 * Checks the playback reports that MGTvVideoImpl's player core broadcasts locally. A
 * LocalBroadcastManager receiver captures them as maps from their EXTRA_REPORT_PARAMS extra.
 * ShadowMediaPlayer serves each URL with a given duration, and the main looper is idled after each
 * step so queued callbacks and broadcasts run before asserting. The first test follows one play
 * through start, pause, seek and stop. The second swaps the source mid-play and gives the new one
 * an error at 1 s. It then checks that the error is retried while the shadow ConnectivityManager
 * reports no active network and surfaced once it reports one.
 */
package com.cyvenor.diana.player

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import com.cyvenor.diana.player.api.IVideoStatusChangedListener
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.lang.reflect.Proxy
import java.time.Duration

/** The mini-app video plays through the player core, whose report manager sends the playback reports. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MGTvVideoImplReportTest {
    @Test
    fun playingThroughThePlayerCoreSendsPlaybackReports() {
        val context = RuntimeEnvironment.getApplication()
        val url = "http://127.0.0.1/video/report.mp4"
        // MediaInfo takes the duration, 90 s, and a preparation delay of zero.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(url)), ShadowMediaPlayer.MediaInfo(90_000, 0))
        val reports = mutableListOf<Map<String, String>>()
        // Registered before the player exists so the first report is not missed; maps are appended
        // in delivery order.
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                @Suppress("UNCHECKED_CAST")
                reports += intent.getSerializableExtra("EXTRA_REPORT_PARAMS") as Map<String, String>
            }
        }, IntentFilter("mgtv.player.action.PLAYER_REPORT_EVENT"))

        val video = MGTvVideoImpl(context)
        video.setVideoSetInfo(VideoSetInfo().apply { src = url })
        video.start()
        // Runs everything queued on the main looper, so reports sent during prepare and start are
        // delivered before the asserts.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(video.player.isPlaying)
        // A page view when the source opened, then the video view once playback started.
        assertEquals(2, reports.size)
        // ltst is present only on the second report, which is how the two reports are told apart
        // here.
        assertTrue(!reports[0].containsKey("ltst") && reports[1].containsKey("ltst"))
        assertTrue(reports[0]["psuuid"]!!.isNotEmpty())
        // One play id covers both reports of the same play.
        assertEquals(reports[0]["psuuid"], reports[1]["psuuid"])

        reports.clear()
        video.pause()
        video.seekTo(45_000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(45_000L, video.getCurrent())
        // Exactly two reports with seek_type 0 then 1; pause adds none, since the list holds
        // nothing else.
        assertEquals(listOf("0", "1"), reports.map { it["seek_type"] })

        reports.clear()
        video.stop()
        shadowOf(Looper.getMainLooper()).idle()
        // Stopping sends exactly one report, the one carrying endtp.
        assertEquals(1, reports.size)
        assertTrue(reports[0].containsKey("endtp"))
        video.release()
    }

    @Test
    fun aNewSourceMidPlayOpensANewPlayWhoseLoadErrorIsRetriedOnlyWhileOffline() {
        val context = RuntimeEnvironment.getApplication()
        val first = "http://127.0.0.1/video/first.mp4"
        val second = "http://127.0.0.1/video/second.mp4"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(first)), ShadowMediaPlayer.MediaInfo(90_000, 0))
        // Error scheduled 1 s into the 40 s clip with what 1 and extra -1004, the values later
        // read back as origin_code and origin_extra.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(second)),
            ShadowMediaPlayer.MediaInfo(40_000, 0).apply { scheduleErrorAtOffset(1_000, 1, -1004) })
        val reports = mutableListOf<Map<String, String>>()
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                @Suppress("UNCHECKED_CAST")
                reports += intent.getSerializableExtra("EXTRA_REPORT_PARAMS") as Map<String, String>
            }
        }, IntentFilter("mgtv.player.action.PLAYER_REPORT_EVENT"))
        val events = mutableListOf<String>()
        val video = MGTvVideoImpl(context)
        // A dynamic proxy implements the listener so only four callbacks are recorded; returning
        // null suits its methods, which return nothing.
        video.addStatusListener(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IVideoStatusChangedListener::class.java)) { _, m, args ->
            when (m.name) {
                "onMetaDataUpdate" -> events += "meta ${(args[1] as Bundle).getInt("duration")}"
                "onError" -> events += "error ${(args[0] as Bundle).getInt("origin_code")}/${(args[0] as Bundle).getInt("origin_extra")}"
                "onStart", "onPrepared" -> events += m.name
            }
            null
        } as IVideoStatusChangedListener)
        video.setVideoSetInfo(VideoSetInfo().apply { src = first })
        video.start()
        shadowOf(Looper.getMainLooper()).idle()
        // Kept to prove the swapped source gets a different play id.
        val firstPlay = reports[0]["psuuid"]

        // The page swaps the source while the first one plays: the new one opens, prepares and plays
        // under a new play id, and the progress ticker follows it.
        reports.clear()
        events.clear()
        video.setVideoSetInfo(VideoSetInfo().apply { src = second })
        video.start()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("onPrepared", "meta 40000", "onStart"), events)
        assertTrue(video.player.isPlaying)
        // The duration follows the new source, not the first one's 90 s.
        assertEquals(40_000L, video.getDuration())
        assertEquals(2, reports.size)
        // Two new reports sharing one psuuid that differs from the first play's.
        assertTrue(reports[0]["psuuid"] != firstPlay && reports[1]["psuuid"] == reports[0]["psuuid"])

        // While the network is down the core lets the engine open the failed source again: it
        // prepares anew and the page sees no error.
        val connectivity = shadowOf(context.getSystemService(ConnectivityManager::class.java))
        // Saved so it can be restored below; setting null makes the shadow report no active
        // network.
        val network = context.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        events.clear()
        // 1.1 s of looper time passes the error scheduled at the 1 s offset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertEquals(listOf("onPrepared", "meta 40000"), events)
        // The reopened source is started again so its scheduled error can fire once more.
        video.start()

        // With the network up the core refuses another try: the error goes out as an error report
        // and reaches the page with its codes.
        connectivity.setActiveNetworkInfo(network)
        events.clear()
        // Another 1.1 s reaches that error again, this time with a network.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        assertEquals(listOf("error 1/-1004"), events)
        // Exactly one report carries exr -1004, and its sc is 1.
        assertEquals(listOf("1"), reports.filter { it["exr"] == "-1004" }.map { it["sc"] })
        video.release()
    }
}
