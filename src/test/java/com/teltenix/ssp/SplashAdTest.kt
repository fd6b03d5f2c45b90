package com.teltenix.ssp

import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.teltenix.R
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
import org.robolectric.annotation.GraphicsMode
import standin.adserver.AdServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SplashAdTest {
    private val server = AdServer()

    @After
    fun tearDown() {
        AdSdkTestSupport.tearDown(server)
        // SplashAd preloads the creative list once per process; later tests load it afresh.
        com.teltenix.ads.api.support.CreativeListLoader::class.java.getDeclaredField("loading")
            .apply { isAccessible = true }.setBoolean(com.teltenix.ads.api.support.CreativeListLoader.getInstance(), false)
    }

    private val events = mutableListOf<String>()

    /** The host's splash container on black, with the boot ad shown in it (with [skip], the host's own skip view). */
    private fun showSplash(skip: View?): FrameLayout {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity).apply { setBackgroundColor(android.graphics.Color.BLACK) }
        activity.setContentView(container)
        SplashAd(activity, container, skip, null, "603413", "9000031", object : SplashADListener {
            override fun onADDismissed() { events += "dismissed" }
            override fun onNoAd(error: AdError) { events += "noAd:${error.errorCode}" }
            override fun onADPresent() { events += "present" }
            override fun onADClicked() { events += "clicked" }
            override fun onADTick(millisUntilFinished: Long) {}
            override fun onADExposure() { events += "exposure" }
            override fun onADLoad(ecpm: Int) { events += "load" }
            override fun setSkipViewLayoutParams(): RelativeLayout.LayoutParams? = null
        }, 3000)
        AdSdkTestSupport.waitFor { events.contains("present") || events.any { it.startsWith("noAd") } }
        return container
    }

    @Test
    fun bootAdFromTheAdServerIsShownInTheSplashContainerUntilItsTimeIsUp() {
        // The config names Pangle and GDT as boot bidders; on the next start both SDKs are started from the stored switches.
        val bidders = "\"toutiao\":1,\"ylh\":1,\"toutiao_bd\":{\"boot\":{\"aid\":\"tt-boot-1\",\"ad_type\":\"1\"}}," +
            "\"ylh_bd\":{\"boot\":{\"aid\":\"ylh-boot-1\",\"ad_type\":\"1\"}},"
        AdSdkTestSupport.initAgainst(server, bidders)
        AdSdkTestSupport.initAgainst(server, bidders)

        val skip = TextView(Robolectric.buildActivity(Activity::class.java).get())
        val container = showSplash(skip)

        // The request carries both bidders' tokens; the splash's impression list is reported once.
        val request = server.hits.single { it.path == "/json/app/boot" }.let { it.query + "&" + it.body }
        assertTrue(request, request.contains("toutiao_token=tt-standin-token") && request.contains("gdt-standin-buyer"))
        assertEquals(listOf("load", "present", "exposure"), events)
        AdSdkTestSupport.waitFor { server.hits.any { it.path == "/track/imp" } }
        assertEquals(1, server.hits.count { it.path == "/track/imp" && it.query == "ad=9002" })
        // The boot render's view, with the stored creative's picture and its advertiser label.
        val bootView = container.getChildAt(0)
        assertTrue(bootView.findViewById<TextView>(R.id.mgmi_ad_dec).text.contains("Stand-in"))
        // The host's skip button sits in the boot view's skip area.
        assertTrue(bootView.findViewById<android.view.ViewGroup>(R.id.layout_boot_skip).indexOfChild(skip) >= 0)
        AdSdkTestSupport.waitFor { AdSdkTestSupport.showsPicture(bootView) }
        assertTrue(AdSdkTestSupport.showsPicture(bootView))
        com.cyvenor.groot.voice.drawScreen(container, "splash")

        AdSdkTestSupport.waitFor { events.contains("dismissed") }
        assertEquals(listOf("load", "present", "exposure", "dismissed"), events)
    }

    @Test
    fun withoutAHostSkipViewTheCountDownAndSkipSitTopRightAndATapOnThePictureOpensTheAd() {
        AdSdkTestSupport.initAgainst(server)
        val container = showSplash(null)
        val bar = container.findViewById<View>(R.id.layout_boot_skip)
        AdSdkTestSupport.waitFor { bar.isShown && AdSdkTestSupport.showsPicture(container) }
        com.cyvenor.groot.voice.drawScreen(container, "splash-top-bar")
        // "N 跳过" in a box of its own size in the top-right corner.
        assertTrue("${bar.left},${bar.top} ${bar.width}x${bar.height}", bar.right > container.width * 9 / 10 &&
            bar.bottom < container.height / 6 && bar.width < container.width / 3)
        // A tap in the middle of the picture reaches the ad, not the skip box.
        val x = container.width / 2f; val y = container.height / 2f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            container.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
        AdSdkTestSupport.waitFor { "clicked" in events }
        assertTrue(events.toString(), "clicked" in events)
    }

    @Test
    fun aHostThatGivesItsSkipViewButNoListenerStillGetsTheBootAd() {
        AdSdkTestSupport.initAgainst(server)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        val skip = TextView(activity).apply { text = "跳过" }
        SplashAd(activity, container, skip, null, "603413", "9000031", null, 3000)
        fun skipShown() = container.findViewById<android.view.ViewGroup>(R.id.layout_boot_skip)?.indexOfChild(skip) ?: -1
        AdSdkTestSupport.waitFor { skipShown() >= 0 }
        assertTrue(skipShown() >= 0)
    }

    @Test
    fun aTapOnTheSkipBoxEndsTheSplashAtOnceWithTheHostsSkipViewAndWithTheTopBar() {
        AdSdkTestSupport.initAgainst(server)
        val hostSkip = TextView(Robolectric.buildActivity(Activity::class.java).get()).apply { text = "跳过" }
        for (skip in listOf(hostSkip, null)) {
            events.clear()
            val container = showSplash(skip)
            val box = container.findViewById<View>(R.id.layout_boot_skip)
            AdSdkTestSupport.waitFor { box.isShown && box.width > 0 }
            val at = IntArray(2).also { box.getLocationInWindow(it) }
            val x = at[0] + box.width / 2f; val y = at[1] + box.height / 2f
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                container.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
            }
            // Within two seconds, not at the end of the 5 s count-down; and once only, also once that time has passed.
            val tapped = System.currentTimeMillis()
            AdSdkTestSupport.waitFor { "dismissed" in events || System.currentTimeMillis() - tapped > 6_000 }
            assertTrue(events.toString(), System.currentTimeMillis() - tapped < 2_000)
            assertEquals(0, container.childCount)
            AdSdkTestSupport.waitFor { System.currentTimeMillis() - tapped > 6_000 }
            assertEquals(listOf("load", "present", "exposure", "dismissed"), events)
        }
    }

    @Test
    fun aSplashShownOfflineLeavesTheCreativeListToTheNextSplashOnline() {
        AdSdkTestSupport.initAgainst(server)
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetworkInfo
        // The app starts without a network: its splash has no ad, and the creative list can't be asked for.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        showSplash(null)
        val offline = System.currentTimeMillis()
        AdSdkTestSupport.waitFor { System.currentTimeMillis() - offline > 1_000 }
        assertEquals(0, server.hits.count { it.path == "/creative/list" })
        // The network is back: the next splash asks for the creative list.
        shadowOf(connectivity).setActiveNetworkInfo(network)
        showSplash(null)
        AdSdkTestSupport.waitFor { server.hits.any { it.path == "/creative/list" } }
        assertEquals(1, server.hits.count { it.path == "/creative/list" })
    }
}
