/*
 * Follows MGTvVideoImpl through playback from a status listener's view, recording selected
 * callbacks as strings. ShadowMediaPlayer serves a 60 s clip, and after each call the main looper
 * is idled or advanced by a set time so queued callbacks and the progress ticker run. The first
 * play checks the order of prepared, meta and start when start() comes before preparation with a 5
 * s start offset, then progress ticks, pause with seek, and stop. A second play on the same
 * instance, stopped while playing, must send nothing after its stop.
 */
package com.cyvenor.diana.player

import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.cyvenor.diana.player.api.IVideoStatusChangedListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MGTvVideoImplTest {
    @Test
    fun playsAUrlAndReportsPrepareStartProgressPauseSeekAndStop() {
        val context = RuntimeEnvironment.getApplication()
        val url = "http://127.0.0.1/video/clip.mp4"
        // 60 000 ms with no preparation delay; the 60000 in the meta, progress and seek strings
        // below comes from here.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(url)), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val events = mutableListOf<String>()
        val video = MGTvVideoImpl(context)
        // Unrecorded callbacks stay empty so the event list holds only what the asserts expect.
        video.addStatusListener(object : IVideoStatusChangedListener {
            override fun onPrepared() { events += "prepared" }
            override fun onStart() { events += "start" }
            override fun onStartBuffer(type: Int) {}
            override fun onEndBuffer(type: Int) {}
            override fun onProgressChange(current: Long, total: Long) { events += "progress $total" }
            override fun onMetaDataUpdate(type: Int, bundle: Bundle) { events += "meta ${bundle.getInt("duration")}" }
            override fun onNoNetBufferNotEnough() {}
            override fun onPause() { events += "pause" }
            override fun onPauseOrPlayStateChanged(isPause: Boolean) {}
            override fun onStop() { events += "stop" }
            override fun onCompletion() { events += "completion" }
            override fun onGetFirstFrame() {}
            override fun onError(bundle: Bundle) { events += "error" }
            override fun onSeekComplete(position: Int, total: Int) { events += "seek $position of $total" }
        })

        // The page asks for a source starting at 5 s, then plays before it is prepared.
        video.setVideoSetInfo(VideoSetInfo().apply { src = url; initTimeMills = 5_000 })
        video.start()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the first three are compared, since progress ticks can already follow start.
        assertEquals(listOf("prepared", "meta 60000", "start"), events.take(3))
        assertTrue(video.player.isPlaying)

        // Progress ticks come from the ticker while playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        // 1.1 s of looper time lets the ticker fire; the position is at least the 5 s start
        // offset.
        assertTrue(events.contains("progress 60000"))
        assertTrue(video.getCurrent() >= 5_000)

        events.clear()
        video.pause()
        video.seekTo(30_000)
        shadowOf(Looper.getMainLooper()).idle()
        // No progress between pause and seek, and the seek reports position and total in ms.
        assertEquals(listOf("pause", "seek 30000 of 60000"), events)
        assertEquals(30_000L, video.getCurrent())

        events.clear()
        video.stop()
        // Checked without idling: stop delivers a final progress and then stop directly.
        assertEquals(listOf("progress 60000", "stop"), events)

        // A video stopped while playing sends no progress after the stop's reset to zero.
        video.setVideoSetInfo(VideoSetInfo().apply { src = url })
        video.start()
        // 600 ms of play, so stop() below hits a playing video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        events.clear()
        video.stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_100))
        // Stopping while playing adds pause first; the 1.1 s afterwards must add nothing more.
        assertEquals(listOf("pause", "progress 60000", "stop"), events)
        video.release()
    }
}
