/*
 * Keeps one process-wide MQTT client, connects it when the app comes to the foreground, and
 * republishes incoming messages as (eventType, data) pairs on a shared flow. Every connect and
 * disconnect runs in a coroutine on an app scope under one mutex, so connect(), which closes and
 * replaces the client field, never overlaps itself or disconnect(). Messages from Paho's callback
 * thread pass through handleMessage, which parses them and emits without suspending.
 */
package com.cyvenor.groot.base.mqtt

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.blankj.utilcode.util.AppUtils
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.createAppScope
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.base.utils.AppBaseInfoUtil
import com.cyvenor.im.sdk.base.utils.XXTEA
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.json.JSONObject

object GrootMqtt {
    private val TAG: String = "grootMqtt"

    private var client: MqttClient? = null

    private val mutex = Mutex()

    /**
     * Holds up to six events, one replayed plus five extra. With DROP_OLDEST, tryEmit always
     * succeeds, so the callback thread never waits; a seventh unread event pushes out the oldest.
     */
    private val eventFlow = MutableSharedFlow<Pair<String, String>>(
        replay = 1,                 //新的收集者会收到最近的1个事件
        extraBufferCapacity = 5,    //replay之外额外的缓冲区大小
        onBufferOverflow = BufferOverflow.DROP_OLDEST,  //溢出策略，不挂起，丢弃最老的事件
    )
    val events: Flow<Pair<String, String>> = eventFlow

    init {
        // The init block runs on first access to the object. onStart then fires each time the
        // process moves to the foreground.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                createAppScope(BaseApp.getApp())
                    .launch {
                        delay(2000)
                        // Returns early when already connected, so repeated foregrounding does not
                        // rebuild the client.
                        connectToMqttAsync()
                    }
            }
        })
    }

    private fun connect() {
        try {
            // The old client is closed first because the new one reuses the same client id.
            client?.let {
                it.close()
                client = null
            }
            val userInfo = GrootBaseModule.getUserInfo()
            // With no user info, the username JSON carries an empty uuid.
            var uuid = userInfo?.playerId ?: ""
            var did = AppBaseInfoUtil.getUniqueId()
            var appVersion = AppUtils.getAppVersionName()
            val jsonObject = JSONObject()
            jsonObject.put("app", 88)
            jsonObject.put("uuid", uuid)
            jsonObject.put("did", did)
            jsonObject.put("appversion", appVersion)
            jsonObject.put("platform", "android")
            // The identity travels in the encrypted, Base64 username; the password is empty.
            var username =
                XXTEA.encryptToBase64String(jsonObject.toString(), "YOUR_XXTEA_KEY");
            val server = "tcp://mqtt.example:1886"

            // The client id is the device id. With isCleanSession false, the broker keeps this
            // device's session across reconnects, while MemoryPersistence keeps local state only
            // in memory.
            val mqttClient = MqttClient(server, did, MemoryPersistence());
            val options = MqttConnectOptions().apply {
                //连接断开后自动重连
                isAutomaticReconnect = true
                isCleanSession = false
                connectionTimeout = 30
                keepAliveInterval = 60
                setUserName(username)
                setPassword("".toCharArray())
            }

            mqttClient.setCallback(object : MqttCallback {
                override fun connectionLost(cause: Throwable?) {
                    Log.e(TAG, "conn lost: $cause")
                }

                override fun messageArrived(topic: String?, message: MqttMessage?) {
                    if (topic != null && message != null) {
                        handleMessage(topic, message)
                    }
                }

                override fun deliveryComplete(token: IMqttDeliveryToken?) {
                }
            })

            try {
                // This blocks for up to connectionTimeout seconds while holding the mutex, so
                // other queued calls wait.
                mqttClient.connect(options)
            } catch (e: Exception) {
                // The half-built client is closed before rethrowing, so the outer catch leaves the
                // client null.
                runCatching { mqttClient.close() }
                throw e
            }

            client = mqttClient
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "err: $e")
            client = null
        }
    }

    fun connectToMqttAsync() {
        createAppScope(BaseApp.getApp())
            .launch {
                mutex.withLock {
                    if (client?.isConnected == true) {
                        return@launch
                    }
                    connect()
                }
            }
    }

    /** Connects anew (after a login: the channel then carries the user), whatever the current connection. */
    fun connectAsync() {
        createAppScope(BaseApp.getApp())
            .launch {
                mutex.withLock {
                    // Disconnect errors are ignored so that connect() still runs.
                    runCatching { client?.disconnect() }
                    connect()
                }
            }
    }

    fun disconnect() {
        createAppScope(BaseApp.getApp())
            .launch {
                mutex.withLock {
                    try {
                        client?.disconnect()
                        client?.close()
                        client = null
                    } catch (e: Exception) {
                        Log.e(TAG, "Error during disconnect: $e")
                    }
                }
            }
    }

    private fun handleMessage(topic: String, message: MqttMessage) {
        // The payload bytes are decoded with the platform default charset.
        val content = String(message.payload)

        try {
            val jsonObject = JSONObject(content)
            // The expected shape is {"data":{"eventType":..,"data":..}}. optString gives "" for
            // missing keys. Malformed JSON is logged and the message is dropped.
            val data = jsonObject.optJSONObject("data")

            val realData = data.optString("data").orEmpty()
            val eventType = data.optString("eventType").orEmpty()

            eventFlow.tryEmit(Pair(eventType, realData))
        } catch (e: Exception) {
            Log.e(TAG, e.message.toString())
        }
    }
}
