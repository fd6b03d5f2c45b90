/*
 * Runs the ad SDK's start-up against a local AdServer and checks the bidding parameters built for
 * two boot-bidding entries. DebugSettings routes the config fetch to the server, and init starts
 * that fetch. The test polls until AdSwitchConfig holds a new config. Both obtainBiddingParams
 * calls then write into one shared entries array and one params map, so their order fixes the
 * entry indexes. tearDown stops the server and clears the URL override.
 */
package com.teltenix.thirdparty

import android.app.Application
import android.os.Looper
import com.teltenix.platform.AdSwitchConfig
import com.teltenix.ssp.MGTVAdFactory
import com.teltenix.util.DebugSettings
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.adserver.AdServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BiddingResultTest {
    private val server = AdServer()

    @After
    fun tearDown() {
        server.stop()
        // DebugSettings is static, so without this reset a later test would still send requests to
        // this stopped server.
        DebugSettings.setOverrideUrl("")
    }

    @Test
    fun bootBiddingCollectsTokensFromTheStartedSdksAndErrorCodesForTheOthers() {
        val app = RuntimeEnvironment.getApplication()
        DebugSettings.setOverrideUrl(server.url)
        // Kept by reference: the loop below ends when the fetched config replaces this object,
        // compared with === and not equality.
        val before = AdSwitchConfig.config
        MGTVAdFactory.getInstance().init(app, "", "603413")
        val deadline = System.currentTimeMillis() + 60_000
        // The sleep lets the fetch thread run, and idle() runs callbacks posted to Robolectric's
        // paused main looper. After 60 s the loop stops and the assertion below fails instead of
        // hanging.
        while (AdSwitchConfig.config === before && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val infos = AdSwitchConfig.getInstance().biddingInfos
        assertNotNull(infos[BiddingInfo.YLHBootBidding])

        val entries = JSONArray()
        val params = HashMap<String, String>()
        // GDT ("ylh") was started at init, so it bids; Pangle was switched on only by the fetched
        // config and is not started yet, so it answers "not initialised" (code 2).
        BiddingResult.obtainBiddingParams(entries, BiddingInfo.YLHBootBidding, infos[BiddingInfo.YLHBootBidding]!!.bootBiddingBean, params)
        // Appended after the YLH call, so this result is entry 1 and YLH's is entry 0.
        BiddingResult.obtainBiddingParams(entries, BiddingInfo.TTBootBidding, infos[BiddingInfo.TTBootBidding]!!.bootBiddingBean, params)

        val ylh = JSONObject(params["ylh"]!!)
        assertEquals("gdt-standin-buyer", ylh.getString("buyer_id"))
        assertEquals("gdt-standin-sdkinfo:ylh-boot-1", ylh.getString("sdk_info"))
        assertEquals("1", entries.getJSONObject(0).getString("success"))
        assertEquals("1", entries.getJSONObject(1).getString("owner"))
        assertEquals("", entries.getJSONObject(1).getString("success"))
        assertEquals("2", entries.getJSONObject(1).getString("code"))
        assertEquals(null, params["toutiao_token"])
    }
}
