package com.cyvenor.dolphin.manager

import android.app.Application
import android.os.Build
import android.os.Looper
import com.cyvenor.dolphin.bean.MGDolphinSDKModel
import com.cyvenor.dolphin.server.DolphinSocketServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.nio.channels.SelectionKey

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DolphinSocketTest {
    private val server = DolphinSocketServer()

    @After
    fun stop() {
        ConnectionManager.getInstance().resetConnection()
        server.stop()
    }

    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
    }

    @Test
    fun logsInAnswersTheDeviceRequestSyncsTimeAndBeats() {
        val app = RuntimeEnvironment.getApplication()
        DolphinManager.getInstance().initDolphin(app, MGDolphinSDKModel("did-5", "u", 103, 1003))

        // the socket thread of the SDK, pointed at the loopback stand-in instead of socket.service.example
        val thread = object : SocketThread("mg_dolphin_main") {
            override fun connect() {
                channel.connect(InetSocketAddress("127.0.0.1", server.port()))
                channel.register(selector, SelectionKey.OP_CONNECT)
            }
        }
        ConnectionManager.getInstance().socketThread = thread
        thread.start()

        waitFor { server.heartbeats.get() >= 1 }
        assertEquals(1, server.logins.get())
        val info = server.deviceInfo["did-5"]!!
        assertEquals(Build.MODEL, info["dm"].asString)
        assertEquals(103, info["aid"].asInt)
        assertEquals(7, info["seq"].asInt)

        // settings applied: clock synced to the server, so the dynamic token is the one it expects
        assertTrue(DolphinManager.getInstance().isTiming())
        assertTrue(ConnectionManager.getInstance().isRecovering())
        assertEquals(server.expectedToken("did-5", 103, 1003, server.lastServerTime), DolphinManager.getInstance().dynamicToken)
    }
}
