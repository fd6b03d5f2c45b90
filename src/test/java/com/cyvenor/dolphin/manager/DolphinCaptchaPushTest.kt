package com.cyvenor.dolphin.manager

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import com.cyvenor.dolphin.R
import com.cyvenor.dolphin.bean.MGDolphinSDKModel
import com.cyvenor.dolphin.capche.dialog.CaptchaDialogManager
import com.cyvenor.dolphin.server.DolphinSocketServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.ApiServer
import stubs.server.SdksApi
import stubs.server.TcpForward

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DolphinCaptchaPushTest {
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
    fun aCaptchaPushedOverTheSocketIsCheckedWithTheRiskServiceAndShown() {
        ApiServer.start()
        TcpForward.start(TcpForward.DOLPHIN_PORT, server.port())
        val dolphin = DolphinManager.getInstance()
        dolphin.initDolphin(RuntimeEnvironment.getApplication(), MGDolphinSDKModel("did-3", "u", 103, 1003))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // the callback App.initDolphin2 registers: show the captcha over the top activity
        dolphin.addMgDolphinBehaviorVerifyCallBack { dolphin.setCurrentResumeActivity(activity) }
        ConnectionManager.getInstance().startSocketThread()
        waitFor { server.deviceInfo["did-3"] != null && dolphin.isTiming() }

        server.pushCaptcha(2)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // the passcode check carried the synced dynamic token; the puzzle it answered is shown
        assertEquals(dolphin.dynamicToken, SdksApi.passcodes.last())
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(SdksApi.IMAGE, CaptchaDialogManager.getInstance().verificationInfo.imageVerificationVo.shadeImage)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.img_layer)!!.visibility)
    }
}
