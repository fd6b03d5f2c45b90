/*
 * Sends a tapped MiPush notification through the app's scheme router and checks two results: the
 * click reaches a local PushBackend, and the route opens MailListActivity. ApiServer forwards
 * PushBackend.HOST to the backend's port. A user is logged in on LoginUser with a token that
 * ApiServer issued. The final loop pumps the main looper and collects started activities until
 * both the opened intent and a recorded click exist, or until 60 seconds pass.
 */
package com.mirevio.soa.push

import android.content.Intent
import android.os.Looper
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.scheme.SchemeParserActivity
import com.cyvenor.groot.ui.mail.MailListActivity
import com.cyvenor.groot.utils.MgSoaPushManagerHelper
import com.cyvenor.task.http.HttpClientUtil
import com.mirevio.soa.push.supplier.xm.XMPushMsgReceiver
import com.mirevio.soa.server.PushBackend
import com.xiaomi.mipush.sdk.MiPushMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.ApiServer

/** Runs under the app's own Application (App) so that the scheme router gets its Hilt view model. */
@RunWith(RobolectricTestRunner::class)
class PushClickRouteTest {
    /**
     * Registers the app's push credentials with the backend and enables only channel "12".
     */
    private val backend = PushBackend().registerApp("groot-app", "groot-push-key", "groot-push-secret").enableChannels("12")

    @After
    fun stop() = backend.stop()

    @Test
    fun aTappedPushOpensTheSchemeRouterWhichReportsTheClickAndOpensItsTarget() {
        val app = RuntimeEnvironment.getApplication()
        // Requests for PushBackend.HOST are handed on to the backend's own port.
        val api = ApiServer.start().reset().forward(PushBackend.HOST, backend.port())
        HttpClientUtil.client = null
        HttpClientUtil.init(app, HttpClientUtil.NetworkModuleConfig())
        MgSoaPushManagerHelper.initPushSdk(app, false)
        // The token maps in api.tokens to the account whose playerId goes into the user info.
        val token = api.login("13900000071")
        LoginUser.getInstance().token = token
        LoginUser.getInstance().userInfo = MgtvBaseUserInfo(playerId = api.tokens[token]!!.playerId, token = token)

        // JSONObject.quote escapes the payload into a string value, so the message content is JSON
        // nested inside a JSON string.
        val payload = """{"type":2,"content":"forestevo://mail"}"""
        val message = MiPushMessage().apply { content = """{"push_json":${org.json.JSONObject.quote(payload)}}""" }
        XMPushMsgReceiver().onNotificationMessageClicked(app, message)
        // Takes the intent that the receiver started from the shadow application's queue.
        val tapped = shadowOf(app).nextStartedActivity
        // the implicit RECEIVE_MESSAGE intent resolves to the app's scheme router
        assertEquals(SchemeParserActivity::class.java.name, app.packageManager.resolveActivity(tapped, 0)!!.activityInfo.name)
        // A copy of the tapped intent with an explicit class, so Robolectric builds the router
        // with the same action and extras.
        Robolectric.buildActivity(SchemeParserActivity::class.java, Intent(tapped).setClass(app, SchemeParserActivity::class.java)).setup()

        var opened: Intent? = null
        val end = System.currentTimeMillis() + 60_000
        // Only the latest started activity is kept; the loop ends once both the route and the
        // click are seen.
        while ((opened == null || backend.clicks.isEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
            shadowOf(app).nextStartedActivity?.let { opened = it }
        }
        // The backend recorded exactly one click, carrying the unescaped payload.
        assertEquals(listOf(payload), backend.clicks)
        assertEquals(MailListActivity::class.java.name, opened?.component?.className)
    }
}
