package com.teltenix.ssp

import android.app.Activity
import android.app.Application
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.renvivel.viewgroup.dynamicview.ContainerLayout
import com.teltenix.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.adserver.AdServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeedAdTest {
    private val server = AdServer()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        AdSdkTestSupport.initAgainst(server)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() = AdSdkTestSupport.tearDown(server)

    private fun slot(posId: String) = AdSlotInfo.Builder().setPosID(posId).setAppId("603413").build()

    @Test
    fun nativeFeedAdHandsTheHostTheStoredCreativesDataAndItsRequestCarriesTheBiddersTokens() {
        // The config names Pangle and GDT as banner bidders for this slot; on the next start both SDKs are started.
        val banner = "{\"mg_banner\":[{\"aid\":\"b-1\",\"ad_type\":\"1\",\"lm_pid\":[\"9000401\"]}]}"
        repeat(2) { AdSdkTestSupport.initAgainst(server, "\"toutiao\":1,\"ylh\":1,\"toutiao_bd\":$banner,\"ylh_bd\":$banner,") }
        val loaded = mutableListOf<List<NativeADDataRef>>()
        // The host asks for two ads.
        NativeAd(activity).loadAd(AdSlotInfo.Builder().setPosID("9000401").setAppId("603413").setMaxCount(2).build(), object : NativeAdListener {
            override fun onADLoaded(adList: List<NativeADDataRef>) { loaded += adList.toList() }
            override fun onADLoaded(minBiddingPrice: Int) {}
            override fun onNoAd(error: AdError) { loaded += emptyList<NativeADDataRef>() }
        })
        AdSdkTestSupport.waitFor { loaded.isNotEmpty() }
        val request = server.hits.single { it.path == "/m/page" }.let { it.query + "&" + it.body }
        assertTrue(request, request.contains("toutiao_token=tt-standin-token") && request.contains("gdt-standin-buyer"))
        assertTrue(request, request.contains("max_count=2"))
        // One answer to the host, holding the stored creative's picture and title.
        assertEquals(listOf(server.url + "/creative/banner_9003.png"), loaded.single().map { it.imgUrl })
        assertEquals(listOf("Stand-in banner"), loaded.single().map { it.title })
    }

    @Test
    fun aSecondLoadOfTheSameNativeAdHandsTheHostOnlyThatLoadsAd() {
        val loaded = mutableListOf<List<NativeADDataRef>>()
        val ad = NativeAd(activity)
        val listener = object : NativeAdListener {
            override fun onADLoaded(adList: List<NativeADDataRef>) { loaded += adList.toList() }
            override fun onADLoaded(minBiddingPrice: Int) {}
            override fun onNoAd(error: AdError) { loaded += emptyList<NativeADDataRef>() }
        }
        // The host loads its feed's ad, then loads again (a refresh) on the same NativeAd, waiting up to 3 s each time.
        val feedSlot = AdSlotInfo.Builder().setPosID("9000401").setAppId("603413").setTimeout(3000).build()
        ad.loadAd(feedSlot, listener)
        AdSdkTestSupport.waitFor { loaded.size == 1 }
        ad.loadAd(feedSlot, listener)
        AdSdkTestSupport.waitFor { loaded.size == 2 }
        assertEquals(listOf(listOf("Stand-in banner"), listOf("Stand-in banner")), loaded.map { l -> l.map { it.title } })
    }

    @Test
    fun expressAdViewShowsTheStoredCreativeWhenTheHostShowsItAndReportsATap() {
        // The host adds the loaded view and shows the ad: the banner render and its picture cover fill it.
        val host = loadAndShow(NativeExpressAD(activity))
        AdSdkTestSupport.waitFor { host.findViewById<ViewGroup>(R.id.image_container)?.childCount == 1 }
        assertEquals(1, host.findViewById<ViewGroup>(R.id.image_container).childCount)

        // A tap on the banner reaches the ad server's click tracker.
        var banner: View = host.findViewById(R.id.image_container)
        while (banner !is ContainerLayout) banner = banner.parent as View
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, 10f, 0))
        AdSdkTestSupport.waitFor { server.hits.any { it.path == "/track/click" && it.query == "ad=9003" } }
        assertTrue(server.hits.any { it.path == "/track/click" && it.query == "ad=9003" })
    }

    @Test
    fun expressPictureAdTellsTheHostsPlayerItStartedNotThatItFinished() {
        val inner = mutableListOf<String>()
        val ad = NativeExpressAD(activity)
        ad.setADListenerPro(object : NativeInnerListener {
            override fun onUpdateAdTime(time: Int) {}
            override fun onADFinish() { inner += "finish" }
            override fun onClickBackButton() {}
            override fun onClickFullScreenButton() {}
            override fun onVideoADStart() { inner += "start" }
            override fun isFullScreen() = false
        })
        // The host shows the picture ad in its player; the player hears that the ad started.
        loadAndShow(ad)
        AdSdkTestSupport.waitFor { inner.isNotEmpty() }
        assertEquals(listOf("start"), inner.distinct())
    }

    /** Loads the express ad of slot 9000402 through [ad], adds its view to a host on the screen and shows it. */
    private fun loadAndShow(ad: NativeExpressAD): FrameLayout {
        val views = mutableListOf<NativeExpressADView>()
        ad.loadAd(slot("9000402"), object : NativeExpressADListener {
            override fun onADLoaded(ads: List<NativeExpressADView>) { views += ads }
            override fun onRenderSuccess(adView: NativeExpressADView) {}
            override fun onRenderFail(error: AdError) {}
            override fun onADClicked(adView: NativeExpressADView) {}
            override fun onADExposure(adView: NativeExpressADView) {}
            override fun onADClosed(adView: NativeExpressADView) {}
            override fun onNoAd(error: AdError) {}
        })
        AdSdkTestSupport.waitFor { views.isNotEmpty() }
        val host = FrameLayout(activity)
        activity.setContentView(host)
        host.addView(views.single().view)
        ad.showAd()
        return host
    }
}
