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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.cyvenor.dolphin.R
import com.cyvenor.dolphin.bean.SliderVerificationInfo
import com.cyvenor.dolphin.capche.dialog.CaptchaDialogManager
import java.time.Duration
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

    @Test
    fun captchaDialogShowsOnTheResumedActivityAndClosesWhenPassed() {
        val app = RuntimeEnvironment.getApplication()
        DolphinManager.getInstance().initDolphin(app, MGDolphinSDKModel("did-5", "u", 103, 1003))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DolphinManager.getInstance().setCurrentResumeActivity(activity)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // no captcha data yet: the slider shows its data error
        assertEquals(app.getString(R.string.string_risk_control_request_data_error), dialog.findViewById<TextView>(R.id.txt_error)!!.text.toString())

        // the server's answer "passed" shows the OK state, then the dialog closes
        CaptchaDialogManager.getInstance().handleVerificationInfo(SliderVerificationInfo().apply { nextAction = 2; checkCode = 0 })
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.container_ok)!!.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(!dialog.isShowing)
    }
}
