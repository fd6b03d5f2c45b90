/*
 * Runs the push manager's init on a device whose brand is set through ShadowBuild, with the
 * backend's host interceptor redirecting the push host. It then follows a MiPush notification tap
 * to the app's RECEIVE_MESSAGE intent and reports the click. waitFor polls the main looper for up
 * to 60 seconds and returns on timeout without failing, so the assertions after it show what was
 * missing. The bootstrap report, the saved init-channel preference and the click log are all read
 * back after the asynchronous steps finish.
 */
package com.mirevio.soa.push

import android.app.Application
import android.os.Looper
import com.cyvenor.task.http.HttpClientUtil
import com.mirevio.soa.push.supplier.xm.XMPushMsgReceiver
import com.mirevio.soa.server.PushBackend
import com.rallerel.imgo.util.AppBaseInfoUtil
import com.rallerel.imgo.util.PreferencesUtil
import com.xiaomi.mipush.sdk.MiPushMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SoaPushManagerTest {
    /**
     * Both channels "12" and "16" are enabled, so the report shows which one init picked for this
     * brand.
     */
    private val backend = PushBackend().registerApp("groot-app", "groot-push-key", "groot-push-secret").enableChannels("12", "16")

    @After
    fun stop() = backend.stop()

    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
        }
    }

    @Test
    fun initRegistersTheAllowedSupplierAndAClickIsOpenedAndReported() {
        val app = RuntimeEnvironment.getApplication()
        ShadowBuild.setBrand("vivo"); ShadowBuild.setManufacturer("vivo")
        // the setting that points the push host at the loopback stand-in
        HttpClientUtil.client = null
        // The interceptor is added to the config before init so the new client carries it.
        HttpClientUtil.init(app, HttpClientUtil.NetworkModuleConfig().apply { interceptors.add(backend.hostInterceptor()) })

        SoaPushManager.getInstance().setEnableLog(true)
        SoaPushManager.getInstance().init(app, "6.0.1")
        val did = AppBaseInfoUtil.getUniqueId()
        waitFor { backend.statusByDevice[did] != null }

        // vivo was supported and allowed: its token came back by local broadcast and was reported
        val report = backend.statusByDevice[did]!!
        assertEquals("bootstrap", report["action"].asString)
        // Only the first enabled channel is checked; it has to be "16".
        val channel = report.getAsJsonArray("enabledChannels")[0].asJsonObject
        assertEquals("16", channel["channelType"].asString)
        // Only the token's prefix is checked, not its value.
        assertTrue(channel["token"].asString.startsWith("VIVO_"))
        // The channel chosen at init is also saved in preferences.
        assertTrue(PreferencesUtil.getString("soa_pref_key_push_init_channel", "").contains("16"))

        // a tapped Xiaomi notification becomes the app's RECEIVE_MESSAGE intent
        val message = MiPushMessage().apply { content = """{"push_json":"{\"type\":2,\"msgId\":\"m1\"}"}""" }
        XMPushMsgReceiver().onNotificationMessageClicked(app, message)
        // nextStartedActivity pops the intent the receiver started.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("com.mirevio.soa.push.RECEIVE_MESSAGE", opened.action)
        // The extra carries the inner JSON unescaped.
        assertEquals("""{"type":2,"msgId":"m1"}""", opened.getStringExtra("push_json"))

        // and the click is reported with its payload
        SoaPushManager.getInstance().reportPushClick(opened.getStringExtra("push_json"))
        waitFor { backend.clicks.isNotEmpty() }
        assertEquals(listOf("""{"type":2,"msgId":"m1"}"""), backend.clicks)
    }
}
