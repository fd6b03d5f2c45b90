/*
 * Checks three core helpers after CoreMain is set up, under the xhdpi qualifier. NetworkObserver
 * collapses a burst of connectivity broadcasts into one delayed callback. TimeManager counts on
 * from a server time. DensityUtil converts dp to pixels. Robolectric's clock only moves through
 * idleFor, so each delay below is exact.
 */
package com.velrolix.core

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import com.belletor.kulakeyboard.library.util.DensityUtil
import com.velrolix.core.manager.time.TimeManager
import com.velrolix.core.network.manager.NetworkObserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "xhdpi")
class CoreUtilsTest {
    @Test
    fun networkObserverTimeManagerAndDensity() {
        val app = RuntimeEnvironment.getApplication()
        CoreMain.getInstance().attachBaseContext(app)
        CoreMain.getInstance().onCreate(app, "", "did-1", false)

        // connectivity: a burst of changes reaches the listener once, 1 s after the last one
        val observer = NetworkObserver(app)
        val seen = mutableListOf<Int>()
        observer.start { seen += it }
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true))
        // 400 ms is less than the 1 s delay, so nothing is delivered yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(emptyList<Int>(), seen)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // The second broadcast restarts the wait. After 1100 ms that delay has passed, and one
        // value is delivered for both broadcasts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertEquals(listOf(NetworkObserver.getCurrentNetworkType()), seen)
        observer.stop()

        // the core clock keeps counting with the monotonic clock, and a server time replaces it
        TimeManager.ensureInit()
        TimeManager.setServerTime(1_000_000L)
        // This advances the looper clock by 2 s, so 1_000_000 + 2_000 = 1_002_000, with up to 50
        // ms of slack allowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val now = TimeManager.currentTimeMillis()
        assertTrue("$now", now in 1_002_000L..1_002_050L)

        // xhdpi: density 2
        assertEquals(640, DensityUtil.dpToPx(app, 320f))
        assertTrue(DensityUtil.getScreenHeight(app) > 0)
    }
}
