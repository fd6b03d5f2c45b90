package com.teltenix.ssp

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import android.widget.FrameLayout
import com.teltenix.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.adserver.AdServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExpressAdTest {
    private val server = AdServer()

    @After
    fun tearDown() = AdSdkTestSupport.tearDown(server)

    @Test
    fun expressAdViewShowsTheStoredCreativeWhenTheHostShowsIt() {
        AdSdkTestSupport.initAgainst(server)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val views = mutableListOf<NativeExpressADView>()
        val ad = NativeExpressAD(activity)
        ad.loadAd(AdSlotInfo.Builder().setPosID("9000402").setAppId("603413").build(),
            object : NativeExpressADListener {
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
