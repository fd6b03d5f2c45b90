package com.teltenix.ssp

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import android.widget.FrameLayout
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
    fun nativeFeedAdHandsTheHostTheStoredCreativesData() {
        val loaded = mutableListOf<List<NativeADDataRef>>()
        NativeAd(activity).loadAd(slot("9000401"), object : NativeAdListener {
            override fun onADLoaded(adList: List<NativeADDataRef>) { loaded += adList.toList() }
            override fun onADLoaded(minBiddingPrice: Int) {}
            override fun onNoAd(error: AdError) { loaded += emptyList<NativeADDataRef>() }
        })
        AdSdkTestSupport.waitFor { loaded.isNotEmpty() }
        assertTrue(server.hits.any { it.path == "/m/page" })
        // One answer to the host, holding the stored creative's picture and title.
        assertEquals(listOf(server.url + "/creative/banner_9003.jpg"), loaded.single().map { it.imgUrl })
        assertEquals(listOf("Stand-in banner"), loaded.single().map { it.title })
    }

    @Test
    fun expressAdViewShowsTheStoredCreativeWhenTheHostShowsIt() {
        val views = mutableListOf<NativeExpressADView>()
        val ad = NativeExpressAD(activity)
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

        // The host adds the loaded view and shows the ad: the banner render and its picture cover fill it.
        val host = FrameLayout(activity)
        activity.setContentView(host)
        host.addView(views.single().view)
        ad.showAd()
        AdSdkTestSupport.waitFor { host.findViewById<ViewGroup>(R.id.image_container)?.childCount == 1 }
        assertEquals(1, host.findViewById<ViewGroup>(R.id.image_container).childCount)
    }
}
