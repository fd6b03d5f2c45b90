/*
 * Tests VastParser on VAST XML sent by a local AdServer and on edited copies of
 * AdServer.REWARD_VAST. The network tests request a path through NetClient and pump the main
 * looper until onSuccess stores the body. They unwrap that body from its JSON string with Gson,
 * then parse it. parse returns 100000 when it accepts an answer and fills parser.response; it
 * returns 103000 for text that is not VAST. The other cases edit the XML text directly: a
 * float-typed ad, extra platform slot elements and a Skippbility element.
 */
package com.teltenix.vast.parser

import android.app.Application
import android.os.Looper
import com.renvivel.netlib.base.JsonResponseTask
import com.renvivel.netlib.base.NetClient
import com.renvivel.netlib.base.NetRequestBuilder
import com.teltenix.model.IncentiveVastAd
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.adserver.AdServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VastParserTest {
    /**
     * Each test instance gets its own server, which tearDown stops.
     */
    private val server = AdServer()

    @After
    fun tearDown() = server.stop()

    @Test
    fun theServersVastAnswerBecomesTheAdModel() {
        var xml: String? = null
        // The request is asynchronous. onError leaves xml null, so the loop below runs to its
        // deadline and assertNotNull fails.
        NetClient.request(null, NetRequestBuilder(server.url + "/app/reward"), object : JsonResponseTask<String>() {
            override fun onSuccess(data: String) { xml = data }
            override fun onError(autoCode: Int, bizCode: Int, message: String?, e: Throwable?, reqUrl: String) {}
        })
        val deadline = System.currentTimeMillis() + 60_000
        // The sleep yields to the network thread, and idle() runs main-looper posts so the
        // callback can fire.
        while (xml == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertNotNull(xml)
        // The String data arrives as its JSON text; the loaders read it through JsonConverter the same way.
        val vast = com.google.gson.Gson().fromJson(xml, String::class.java)

        val parser = VastParser()
        assertEquals(100000, parser.parse(vast))
        // single() also fails if the answer yields more than one ad.
        val ad = parser.response.adList.single() as IncentiveVastAd
        assertEquals("tk-9001", ad.token)
        assertEquals(1, ad.retain)
        assertEquals(15, ad.duration)
        assertEquals("http://127.0.0.1/creative/9001.mp4", ad.currentMediaFile.value)
        assertEquals("http://127.0.0.1/land", ad.currentMediaFile.videoClick.clickThrough)
        assertTrue(ad.getImpressions(null).contains(server.url + "/track/imp?ad=9001"))
        // Text that is not VAST gives the 103000 code rather than an exception.
        assertEquals(103000, VastParser().parse("not an ad answer"))
        // A corner (float) ad keeps the type the answer gives it.
        val floats = VastParser().apply { parse(AdServer.REWARD_VAST.replace("type=\"reward\"", "type=\"float\"")) }
        assertEquals("float", floats.response.floatAds.single().getmAdtype())
    }

    @Test
    fun aLivePlayerAnswerWhoseSlotsSpreadTheirRequestsUnderASecondIsRead() {
        // A live stream's player answer: its corner slots ask anew at nt, spread over req_rand ms.
        val slots = "<Ad type=\"live_float\" nt=\"120\" id=\"1\" req=\"0\" req_rand=\"500\"/>" +
            "<Ad type=\"float\" t=\"6\" nt=\"120\" id=\"2\" req=\"0\" req_rand=\"500\"/>" +
            "<Ad type=\"live_float\" nt=\"300\" id=\"3\" req=\"0\" req_rand=\"500\"/>"
        // The body is Gson-encoded so it arrives as JSON string text, like the /app/reward answer.
        // The slots go inside InLine, just before its closing tag.
        server.setData("/app/player", com.google.gson.Gson().toJson(AdServer.REWARD_VAST.replace("</InLine>", slots + "</InLine>")))
        var json: String? = null
        NetClient.request(null, NetRequestBuilder(server.url + "/app/player"), object : JsonResponseTask<String>() {
            override fun onSuccess(data: String) { json = data }
            override fun onError(autoCode: Int, bizCode: Int, message: String?, e: Throwable?, reqUrl: String) {}
        })
        val deadline = System.currentTimeMillis() + 60_000
        while (json == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val parser = VastParser()
        assertEquals(100000, parser.parse(com.google.gson.Gson().fromJson(json, String::class.java)))
        // All three slots, of both live_float and float type, come back in document order in one
        // list.
        assertEquals(listOf(1, 2, 3), parser.response.platformAdList.map { it.id })
        // The added slot elements leave the reward ad as it was.
        assertEquals("tk-9001", (parser.response.adList.single() as IncentiveVastAd).token)
    }

    @Test
    fun aSkippbilityElementsSkipAfterReachesTheAnswer() {
        // The answer says the sequence may be skipped after 5 s.
        val parser = VastParser()
        assertEquals(100000, parser.parse(AdServer.REWARD_VAST.replace("<VAST version=\"3.0\">", "<VAST version=\"3.0\"><Skippbility skip=\"1\" skipafter=\"5\"/>")))
        // The skipafter value, 5, is read into muteLevel.
        assertEquals(5, parser.response.muteLevel)
    }
}
