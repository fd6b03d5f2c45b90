/*
 * Robolectric tests of the ad SDK's click handling on a splash (boot) ad served by a local ad
 * server: a tap on the shown ad is reported once to /track/click and then opens a fallback web
 * page, an installed app for a deep link, the external browser, or downloads an APK. A failed APK
 * download is fetched again on the next tap and the file is handed to the installer. tapBootAd
 * drives one show and tap, and waitFor polls while advancing the main looper until a condition
 * holds.
 */
package com.cyvenor.adv.click

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.cyvenor.groot.scheme.SchemeParserActivity
import com.renvivel.brower.CustomWebActivity
import com.renvivel.download.NotificationManager
import com.teltenix.platform.AdSwitchConfig
import com.teltenix.ssp.AdError
import com.teltenix.ssp.AdSdkTestSupport
import com.teltenix.ssp.MGTVAdFactory
import com.teltenix.ssp.SplashADListener
import com.teltenix.ssp.SplashAd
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
class AdClickHandlerTest {
    /**
     * One server per test instance; its hits list records each request, which the tests count.
     */
    private val server = AdServer()

    /**
     * Runs after every test, pass or fail, so the server stops and the URL override set during a
     * test does not carry over.
     */
    @After
    fun tearDown() {
        server.stop()
        DebugSettings.setOverrideUrl("")
        // SplashAd preloads the creative list once per process; later tests load it afresh.
        com.teltenix.ads.api.support.CreativeListLoader::class.java.getDeclaredField("loading")
            .apply { isAccessible = true }.setBoolean(com.teltenix.ads.api.support.CreativeListLoader.getInstance(), false)
    }

    /**
     * Polls up to 60 seconds: each round sleeps 20 ms of real time, then advances the main looper
     * by 100 ms so delayed main-thread work also runs. It returns quietly on timeout, leaving the
     * following assertion to fail.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        }
    }

    /** Shows the stored boot ad with this target, taps it, and returns the splash's events. */
    private fun tapBootAd(pageUrl: String, jumpType: String): List<String> {
        // The server's stored boot page decides what this ad opens on tap.
        server.setBootPage(pageUrl, jumpType)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        val events = mutableListOf<String>()
        SplashAd(activity, container, null, null, "603413", "9000031", object : SplashADListener {
            override fun onADDismissed() { events += "dismissed" }
            override fun onNoAd(error: AdError) { events += "noAd:${error.errorCode}" }
            override fun onADPresent() { events += "present" }
            override fun onADClicked() { events += "clicked" }
            override fun onADTick(millisUntilFinished: Long) {}
            override fun onADExposure() {}
            override fun onADLoad(ecpm: Int) {}
            override fun setSkipViewLayoutParams(): RelativeLayout.LayoutParams? = null
        }, 3000)
        // The failure message lists the events, so a noAd code shows why no ad appeared.
        waitFor { events.contains("present") || events.any { it.startsWith("noAd") } }
        assertTrue(events.toString(), events.contains("present"))
        // Counting before the tap lets each call check that exactly one click report is added.
        val clicksBefore = server.hits.count { it.path == "/track/click" }
        container.getChildAt(0).performClick()
        waitFor { events.contains("clicked") && server.hits.count { it.path == "/track/click" } > clicksBefore }
        assertEquals(clicksBefore + 1, server.hits.count { it.path == "/track/click" })
        return events
    }

    @Test
    fun aTapOpensTheDeepLinkItsFallbackPageTheBrowserOrDownloadsTheApkAndIsReported() {
        val app = RuntimeEnvironment.getApplication()
        // Points the SDK at the local server before it fetches its config.
        DebugSettings.setOverrideUrl(server.url)
        server.setData("/sdk/config", "{\"is_new_feature\":1,\"retry_status\":1,\"is_use_ipdx\":0,\"lm_mid_bl\":0,"
                + "\"lm_pkg_wl\":[\"" + app.packageName + "\"]}")
        // init replaces AdSwitchConfig.config once the served config arrives; waiting for a new
        // reference ensures it is in effect before the first tap.
        val before = AdSwitchConfig.config
        MGTVAdFactory.getInstance().attachBaseContext(app)
        MGTVAdFactory.getInstance().init(app, "", "603413")
        waitFor { AdSwitchConfig.config !== before }
        val started = shadowOf(app)

        // No app takes imgotv:// (this app's scheme screen takes it no more): the page listed after the link ("|||") opens
        // in the ad's web page; a bare link opens no page.
        shadowOf(app.packageManager).clearIntentFilterForActivity(ComponentName(app, SchemeParserActivity::class.java))
        tapBootAd("imgotv://live?id=9002|||http://127.0.0.1/land/9002", "")
        assertEquals("http://127.0.0.1/land/9002", started.nextStartedActivity.getStringExtra(CustomWebActivity.EXTRA_URL))
        // Without a fallback after |||, an unresolved link starts nothing.
        tapBootAd("imgotv://live?id=9002", "")
        assertEquals(null, started.nextStartedActivity)

        // Deep link: once an installed app handles imgotv://, the link is opened in it.
        val deepLink = "imgotv://player?videoId=9002"
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.player"; name = "Player" } })
        assertTrue(tapBootAd(deepLink, "").contains("clicked"))
        assertEquals(deepLink, started.nextStartedActivity.dataString)

        // Browser: the landing page opens outside the app.
        tapBootAd("http://127.0.0.1/land/9002", "browser")
        val browser = started.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("http://127.0.0.1/land/9002", browser.dataString)

        // APK: downloaded from the ad server and handed to the installer; the splash is dismissed.
        val events = tapBootAd(server.url + "/res/app_9002.apk", "")
        assertTrue(events.contains("dismissed"))
        waitFor { server.hits.any { it.path == "/res/app_9002.apk" } }
        assertTrue(server.hits.any { it.path == "/res/app_9002.apk" })
    }

    @Test
    fun anApkWhoseDownloadFailedIsDownloadedAgainOnTheNextTapAndHandedToTheInstaller() {
        val app = RuntimeEnvironment.getApplication()
        // Sets the SDK up against this test's server through the shared test support.
        AdSdkTestSupport.initAgainst(server)
        val apk = server.url + "/res/app_9003.apk"
        // The task for this URL is fetched before the taps so its isRunning state can be watched.
        val task = NotificationManager.getInstance(app).getDownloadTask(apk)

        // The ad server has no such file yet: the download fails.
        tapBootAd(apk, "")
        // Waits until the request was made and the task stopped, so the next tap starts a new
        // download.
        waitFor { server.hits.any { it.path == "/res/app_9003.apk" } && !task.isRunning }

        // Once the server has it, the next tap downloads it and hands it to the installer.
        server.setData("/res/app_9003.apk", "{}")
        tapBootAd(apk, "")
        var install: Intent? = null
        waitFor { install = shadowOf(app).nextStartedActivity; install != null }
        // Two requests: the failed one and the retry.
        assertEquals(2, server.hits.count { it.path == "/res/app_9003.apk" })
        assertEquals("application/vnd.android.package-archive", install?.type)
        // The installer gets a content URI, not a file path.
        assertEquals("content", install?.data?.scheme)
    }
}
