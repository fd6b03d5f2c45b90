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

/** Issue 5 job 10: a saved login connects the push channel, and what the server pushes comes out as events. */
@RunWith(RobolectricTestRunner::class)
class GrootMqttTest {
    @Test
    fun aLoginConnectsThePushChannelAndPushedEventsReachItsFlow() = runBlocking {
        val broker = MqttBroker.start().reset()
        // A saved login implies the privacy consent, after which App initialises the SDKs.
        val app = RuntimeEnvironment.getApplication() as App
        SPUtil.putShareData(app, "_agree_privacy", true)
        app.initSdks()
        LoginUser.instance.saveLogin(app, "t-push", MgtvBaseUserInfo().apply { playerId = "100007" })
        val end = System.currentTimeMillis() + 10_000
        while (broker.clients.none { it.port == MqttBroker.GROOT_PORT && it.isConnected() } && System.currentTimeMillis() < end) Thread.sleep(20)
        val client = broker.clients.first { it.port == MqttBroker.GROOT_PORT && it.isConnected() }

        val event = async(Dispatchers.Default, CoroutineStart.UNDISPATCHED) { GrootMqtt.events.first() }
        client.send("world", """{"data":{"eventType":"worldMsg","data":"{\"text\":\"大家好\"}"}}""".toByteArray())
        assertEquals("worldMsg" to """{"text":"大家好"}""", withTimeout(10_000) { event.await() })
    }
}
