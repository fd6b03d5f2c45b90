package com.cyvenor.im.sdk.mqtt

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import com.cyvenor.im.sdk.base.IM
import com.cyvenor.im.sdk.base.bean.MGIMSDKOption
import com.cyvenor.im.sdk.base.bean.MgImAppConfig
import com.cyvenor.im.sdk.base.bean.MgImError
import com.cyvenor.im.sdk.base.dao.entity.MgImUser
import com.cyvenor.im.sdk.interfaces.MgImLoginlistener
import com.cyvenor.im.sdk.engine.ImEngine
import com.cyvenor.im.sdk.manager.MgImHeartManager
import com.cyvenor.im.sdk.manager.MgImSdk
import com.cyvenor.im.sdk.service.MgMqttService
import com.cyvenor.im.sdk.http.OkHttpClientManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Logs the IM SDK in as the app does, against the IM server stand-in (stubs.server.ImServer), and idles. */
object ImServer {
    fun idle() {
        // Work handed to the SDK's thread pool is given time; the clock moves on 10 ms a round.
        repeat(3) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    fun msg(op: Int, from: String, to: String, type: Int, content: String, msgid: Long, time: Long): IM.CommonMsg =
        IM.CommonMsg.newBuilder().setOp(op).setSenderUid(from).setSenderNick("nick-$from").setReceiverUid(to)
            .setReceiverType(type).setContentType(1).setMsgContent(content).setMsgid(msgid).setSendTime(time).build()

    /**
     * Initialises the SDK as GrootIMHelper.initImSdk does and logs [uid] in as GrootIMHelper.login does,
     * over the SDK's own MqttAndroidClient, against stubs.server.ImServer.
     */
    fun login(uid: String, nick: String = "nick-$uid", login: (MgImUser, MgImLoginlistener) -> Unit = { u, l -> MgImSdk.getInstance().login(u, l) }): MutableList<String> {
        // An earlier test's heartbeat sleeps on a pool thread: stop it and start from a fresh pool.
        MgImHeartManager.getInstance().stopHeartBeat()
        ImEngine.getImExecutorService().shutdownNow()
        ImEngine.shutdown()
        val app = RuntimeEnvironment.getApplication()
        val option = MGIMSDKOption(2).apply {
            setSoaAppId(1005); setAppKey(1005); setSoaAppKey("k"); setSoaAppSecret("s"); setPlatName("im_senlin")
        }
        val config = MgImAppConfig(3, "", 5, "device-1").apply { biz = 54; sendTimeOutTimes = 180000 }
        MgImSdk.getInstance().initSdk(app, option, config)
        val events = mutableListOf<String>()
        val user = MgImUser().apply { userId = uid; ticket = "ticket-$uid"; nickName = nick; avatar = "https://images.example/avatar/$uid.png" }
        login(user, object : MgImLoginlistener {
            override fun onSuccess(socketId: String?) { events += "success" }
            override fun onError(imError: MgImError?) { events += "error ${imError?.code}" }
        })
        // The login flow starts MgMqttService; Robolectric records the start and the test creates it.
        Robolectric.buildService(MgMqttService::class.java, shadowOf(app).peekNextStartedService()).create()
        // The system's connectivity broadcast makes the SDK connect, then send its LoginReq.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idleUntil { events.isNotEmpty() }
        return events
    }

    /** Idles until [done] holds, 60 s at most. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < end) idle()
    }

    /** After each test: the SDK closes its client and the stand-ins put in its singletons leave them. */
    fun close() {
        MqttSdk.getInstance().mqttClinetClose()
        idle()
        mqttClientField.set(MqttSdk.getInstance(), null)
        OkHttpClientManager.getInstance().close()
        com.cyvenor.bucket.http.OkHttpClientManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
    }

    private val mqttClientField = MqttSdk::class.java.getDeclaredField("mqttAndroidClient").apply { isAccessible = true }
}
