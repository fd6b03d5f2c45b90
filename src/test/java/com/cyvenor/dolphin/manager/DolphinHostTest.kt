package com.cyvenor.dolphin.manager

import android.app.Application
import android.os.Looper
import com.cyvenor.dolphin.bean.MGDolphinSDKModel
import com.cyvenor.dolphin.server.DolphinSocketServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.TcpForward

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DolphinHostTest {
    private val server = DolphinSocketServer()

    @After
    fun stop() {
        ConnectionManager.getInstance().resetConnection()
        server.stop()
    }

    @Test
    fun theSdksOwnSocketThreadReachesSocketServiceExampleOnPort2880() {
        // socket.service.example resolves to 127.0.0.1 (test hosts file); port 2880 relays to the stand-in
        TcpForward.start(TcpForward.DOLPHIN_PORT, server.port())
        DolphinManager.getInstance().initDolphin(RuntimeEnvironment.getApplication(), MGDolphinSDKModel("did-9", "u", 103, 1003))
        ConnectionManager.getInstance().startSocketThread()

        val end = System.currentTimeMillis() + 10_000
        while (server.deviceInfo["did-9"] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        assertEquals(1, server.logins.get())
        assertEquals(103, server.deviceInfo["did-9"]!!["aid"].asInt)
    }
}
