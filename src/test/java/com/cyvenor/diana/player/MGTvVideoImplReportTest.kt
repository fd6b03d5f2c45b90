package com.cyvenor.diana.player

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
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

/** The mini-app video plays through the player core, whose report manager sends the playback reports. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MGTvVideoImplReportTest {
    @Test
    fun playingThroughThePlayerCoreSendsPlaybackReports() {
        val context = RuntimeEnvironment.getApplication()
        val url = "http://127.0.0.1/video/report.mp4"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(url)), ShadowMediaPlayer.MediaInfo(90_000, 0))
        val reports = mutableListOf<Map<String, String>>()
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                @Suppress("UNCHECKED_CAST")
                reports += intent.getSerializableExtra("EXTRA_REPORT_PARAMS") as Map<String, String>
            }
        }, IntentFilter("mgtv.player.action.PLAYER_REPORT_EVENT"))

        val video = MGTvVideoImpl(context)
        video.setVideoSetInfo(VideoSetInfo().apply { src = url })
        video.start()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(video.player.isPlaying)
        // A page view when the source opened, then the video view once playback started.
        assertEquals(2, reports.size)
        assertTrue(!reports[0].containsKey("ltst") && reports[1].containsKey("ltst"))
        assertTrue(reports[0]["psuuid"]!!.isNotEmpty())
        assertEquals(reports[0]["psuuid"], reports[1]["psuuid"])

        reports.clear()
        video.pause()
        video.seekTo(45_000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(45_000L, video.getCurrent())
        assertEquals(listOf("0", "1"), reports.map { it["seek_type"] })

        reports.clear()
        video.stop()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, reports.size)
        assertTrue(reports[0].containsKey("endtp"))
        video.release()
    }
}
