package com.cyvenor.dolphin.manager

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.cyvenor.dolphin.R
import com.cyvenor.dolphin.bean.MGDolphinSDKModel
import com.cyvenor.dolphin.bean.SliderVerificationInfo
import com.cyvenor.dolphin.capche.dialog.CaptchaDialogManager
import com.cyvenor.dolphin.server.DolphinSocketServer
import com.cyvenor.groot.drawPng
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.server.ApiServer
import stubs.server.SdksApi
import stubs.server.TcpForward
import java.io.File
import java.time.Duration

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
        val end = System.currentTimeMillis() + 60_000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun logsInWhenEachPacketsHeaderArrivesInTwoReads() {
        ApiServer.start()
        TcpForward.start(TcpForward.DOLPHIN_PORT, server.port())
        DolphinManager.getInstance().initDolphin(RuntimeEnvironment.getApplication(), MGDolphinSDKModel("did-4", "u", 103, 1003))
        // the first 20 of the 33 header bytes come alone, the rest 100 ms later
        server.splitAt = 20
        ConnectionManager.getInstance().startSocketThread()
        waitFor { server.heartbeats.get() >= 1 }

        assertEquals(1, server.logins.get())
        assertEquals(Build.MODEL, server.deviceInfo["did-4"]!!["dm"].asString)
        assertTrue(server.heartbeats.get() >= 1)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun logsInSyncsTimeAndShowsACaptchaPushedOverTheSocketWithTheRiskServicesPuzzle() {
        ApiServer.start()
        // socket.service.example resolves to 127.0.0.1 (test hosts file); port 2880 relays to the stand-in
        TcpForward.start(TcpForward.DOLPHIN_PORT, server.port())
        val app = RuntimeEnvironment.getApplication()
        val dolphin = DolphinManager.getInstance()
        dolphin.initDolphin(app, MGDolphinSDKModel("did-3", "u", 103, 1003))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // the dialog shown over the resumed activity without captcha data shows the slider's data error;
        // the server's answer "passed" shows the OK state, then the dialog closes
        dolphin.setCurrentResumeActivity(activity)
        val first = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.string_risk_control_request_data_error), first.findViewById<TextView>(R.id.txt_error)!!.text.toString())
        CaptchaDialogManager.getInstance().handleVerificationInfo(SliderVerificationInfo().apply { nextAction = 2; checkCode = 0 })
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.container_ok)!!.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(!first.isShowing)

        // the callback App.initDolphin registers: show the captcha over the top activity
        dolphin.addMgDolphinBehaviorVerifyCallBack { dolphin.setCurrentResumeActivity(activity) }
        ConnectionManager.getInstance().startSocketThread()
        waitFor { server.heartbeats.get() >= 1 && dolphin.isTiming() }

        // the device request is answered; the clock is synced to the server, so the dynamic token is the one it expects
        assertEquals(1, server.logins.get())
        val info = server.deviceInfo["did-3"]!!
        assertEquals(Build.MODEL, info["dm"].asString)
        assertEquals(103, info["aid"].asInt)
        assertEquals(7, info["seq"].asInt)
        assertTrue(ConnectionManager.getInstance().isRecovering())
        assertEquals(server.expectedToken("did-3", 103, 1003, server.lastServerTime), dolphin.dynamicToken)

        server.pushCaptcha(2)
        waitFor { ShadowDialog.getLatestDialog() !== first && ShadowDialog.getLatestDialog()?.isShowing == true }
        // the passcode check carried the synced dynamic token; the puzzle it answered is shown
        assertEquals(dolphin.dynamicToken, SdksApi.passcodes.last())
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(SdksApi.IMAGE, CaptchaDialogManager.getInstance().verificationInfo.imageVerificationVo.shadeImage)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.img_layer)!!.visibility)

        // the piece moves from the start to the background's end over the bar's full drag; dragged
        // onto the gap, it passes: the OK state shows and the dialog closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        drawPng(File("target/captcha.png"), dialog.window!!.decorView)
        val bg = dialog.findViewById<View>(R.id.img_bg)!!.width.toFloat()
        val share = SdksApi.GAP_X * bg / (bg - dialog.findViewById<View>(R.id.img_verify)!!.width)
        val bar = dialog.findViewById<SeekBar>(R.id.seekBar)!!
        val x = bar.paddingLeft + share * (bar.width - bar.paddingLeft - bar.paddingRight)
        val t = SystemClock.uptimeMillis()
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to bar.paddingLeft.toFloat(), MotionEvent.ACTION_MOVE to x, MotionEvent.ACTION_UP to x)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at, bar.height / 2f, 0))
        }
        waitFor { dialog.findViewById<View>(R.id.container_ok)!!.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.container_ok)!!.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(!dialog.isShowing)
    }
}
