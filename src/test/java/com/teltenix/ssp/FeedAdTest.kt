package com.teltenix.ssp

import android.app.Activity
import android.app.Application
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
        // One answer to the host, holding the stored creative's picture.
        assertEquals(listOf(server.url + "/creative/banner_9003.jpg"), loaded.single().map { it.imgUrl })
    }
}
