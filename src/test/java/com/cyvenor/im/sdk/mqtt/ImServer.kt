package com.cyvenor.im.sdk.mqtt

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Handler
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
import com.google.protobuf.MessageLite
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.eclipse.paho.android.im.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Plays the IM server in tests: the SDK's MQTT client is swapped for one that keeps the frames the
 * SDK publishes, and the test pushes the server's frames on the SDK's MQTT callback.
 */
object ImServer {
    val sent: MutableList<IM.RawMsg> = java.util.concurrent.CopyOnWriteArrayList()

    private class Connection : MqttAndroidClient(RuntimeEnvironment.getApplication(), "tcp://localhost:1", "") {
        var connected = false
        override fun isConnected() = connected
        override fun connect(options: MqttConnectOptions?, userContext: Any?, listener: IMqttActionListener?): IMqttToken? {
            connected = true
            Handler(Looper.getMainLooper()).post { listener?.onSuccess(null) }
            return null
        }
        override fun publish(topic: String?, message: MqttMessage, userContext: Any?, listener: IMqttActionListener?): IMqttDeliveryToken? {
            sent += IM.RawMsg.parseFrom(message.payload)
            return null
        }
        override fun disconnect(userContext: Any?, listener: IMqttActionListener?): IMqttToken? {
            connected = false
            return null
        }
    }

    fun push(command: IM.CMD_TYPE, body: MessageLite) {
        val raw = IM.RawMsg.newBuilder().setImVersion(1).setApp(1005).setCommand(command).setData(body.toByteString()).build()
        MqttSdk.getInstance().mqttCallback.messageArrived("im", MqttMessage(raw.toByteArray()))
        idle()
    }

    fun idle() {
        // Work handed to the SDK's thread pool is given time; the clock moves on 10 ms a round.
        repeat(3) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    /** Answers the SDK's http requests in-process: [answer] gets the url and body, returns the reply JSON. */
    fun answerHttp(answer: (String, ByteArray) -> String) {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            val body = request.body?.let { b -> Buffer().also { b.writeTo(it) }.readByteArray() } ?: ByteArray(0)
            Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(answer(request.url.toString(), body).toResponseBody("application/json".toMediaType())).build()
        }.build()
        OkHttpClientManager::class.java.getDeclaredField("mOkHttpClient").apply { isAccessible = true }
            .set(OkHttpClientManager.getInstance(), client)
    }

    fun sentOf(command: IM.CMD_TYPE) = sent.filter { it.command == command }

    fun msg(op: Int, from: String, to: String, type: Int, content: String, msgid: Long, time: Long): IM.CommonMsg =
        IM.CommonMsg.newBuilder().setOp(op).setSenderUid(from).setSenderNick("nick-$from").setReceiverUid(to)
            .setReceiverType(type).setContentType(1).setMsgContent(content).setMsgid(msgid).setSendTime(time).build()

    /** Initialises the SDK as GrootIMHelper.initImSdk does and logs [uid] in as GrootIMHelper.login does. */
    fun loginAs(uid: String): MutableList<String> {
        sent.clear()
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
        val user = MgImUser().apply { userId = uid; ticket = "ticket-$uid"; nickName = "nick-$uid" }
        MgImSdk.getInstance().login(user, object : MgImLoginlistener {
            override fun onSuccess(socketId: String?) { events += "success" }
            override fun onError(imError: MgImError?) { events += "error ${imError?.code}" }
        })
        // The login flow starts MgMqttService; Robolectric records the start and the test creates it.
        MqttSdk::class.java.getDeclaredField("mqttAndroidClient").apply { isAccessible = true }.set(MqttSdk.getInstance(), Connection())
        Robolectric.buildService(MgMqttService::class.java, shadowOf(app).peekNextStartedService()).create()
        // The system's connectivity broadcast makes the SDK connect, then send its LoginReq.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
        push(IM.CMD_TYPE.CMD_LOGIN_RESP, IM.LoginResp.newBuilder().setCode(0).setServerTime(1_700_000_000_000L).build())
        return events
    }
}
