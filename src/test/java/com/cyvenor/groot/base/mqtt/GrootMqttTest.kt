package com.cyvenor.groot.base.mqtt

import com.cyvenor.groot.App
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.arch.base.SPUtil
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.MqttBroker

/** A saved login connects the push channel, and what the server pushes comes out as events. */
@RunWith(RobolectricTestRunner::class)
class GrootMqttTest {
    @Test
    fun aLoginConnectsThePushChannelAndPushedEventsReachItsFlow() = runBlocking {
        val broker = MqttBroker.start().reset()
        // A saved login implies the privacy consent, after which App initialises the SDKs.
        val app = com.cyvenor.groot.DeviceHost.attach() as App
        SPUtil.putShareData(app, "_agree_privacy", true)
        app.initSdks()
        // The process's start connects before anyone logs in (GrootMqtt's ON_START observer).
        GrootMqtt.connectToMqttAsync()
        fun uuid(c: MqttBroker.Client) = org.json.JSONObject(String(com.cyvenor.im.sdk.base.utils.XXTEA.decrypt(
            android.util.Base64.decode(c.userName, android.util.Base64.DEFAULT), "YOUR_XXTEA_KEY".toByteArray()))).getString("uuid")
        fun connected(uuid: String): MqttBroker.Client? {
            val end = System.currentTimeMillis() + 60_000
            while (System.currentTimeMillis() < end) {
                broker.clients.firstOrNull { it.port == MqttBroker.GROOT_PORT && it.isConnected() && uuid(it) == uuid }?.let { return it }
                Thread.sleep(20)
            }
            return null
        }
        val anonymous = connected("")!!
        // The login reconnects the channel as the user.
        LoginUser.instance.saveLogin(app, "t-push", MgtvBaseUserInfo().apply { playerId = "100007" })
        val client = connected("100007")!!
        assertEquals(false, anonymous.isConnected())

        val event = async(Dispatchers.Default, CoroutineStart.UNDISPATCHED) { GrootMqtt.events.first() }
        client.send("world", """{"data":{"eventType":"worldMsg","data":"{\"text\":\"大家好\"}"}}""".toByteArray())
        assertEquals("worldMsg" to """{"text":"大家好"}""", withTimeout(10_000) { event.await() })
    }
}
