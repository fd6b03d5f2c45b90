package com.cyvenor.diana.sdk.utils.pers

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.cyvenor.diana.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DianaPermissionPromptTest {
    @Test
    fun theMiniAppPermissionPromptShowsItsTipAndReportsTheAnswer() {
        val app = RuntimeEnvironment.getApplication()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val answers = mutableListOf<String>()
        DefaultPermissionSupport().requestPermissionWithTip(host, arrayOf(Manifest.permission.RECORD_AUDIO), object : PermissionRequestCallback {
            override fun onPermissionGranted(permission: String, last: Boolean) { answers += "granted $permission $last" }
            override fun onPermissionRejected(permission: String, anyTime: Boolean, last: Boolean) { answers += "rejected $permission" }
        }, PermissionTipModel("录音", "用于互动房间内语音聊天"))

        val intent = shadowOf(app).nextStartedActivity
        val prompt = Robolectric.buildActivity(PermissionRequestActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        val tips = prompt.findViewById<FrameLayout>(R.id.tip_view)!!
        assertEquals("录音", tips.getChildAt(0).findViewById<TextView>(R.id.tv_title)!!.text.toString())

        prompt.onRequestPermissionsResult(100, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(listOf("rejected ${Manifest.permission.RECORD_AUDIO}"), answers)
        assertTrue(prompt.isFinishing)
    }

    @Test
    fun aRequestMadeFromAnAnswerIsPromptedInTurn() {
        val app = RuntimeEnvironment.getApplication()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val support = DefaultPermissionSupport()
        val answers = mutableListOf<String>()
        val audio = object : PermissionRequestCallback {
            override fun onPermissionGranted(permission: String, last: Boolean) { answers += "granted $permission" }
            override fun onPermissionRejected(permission: String, anyTime: Boolean, last: Boolean) { answers += "rejected $permission" }
        }
        support.requestPermissionWithTip(host, arrayOf(Manifest.permission.CAMERA), object : PermissionRequestCallback {
            override fun onPermissionGranted(permission: String, last: Boolean) {
                answers += "granted $permission"
                support.requestPermissionWithTip(host, arrayOf(Manifest.permission.RECORD_AUDIO), audio, null)
            }
            override fun onPermissionRejected(permission: String, anyTime: Boolean, last: Boolean) { answers += "rejected $permission" }
        }, null)

        val first = Robolectric.buildActivity(PermissionRequestActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        first.get().onRequestPermissionsResult(100, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val next = shadowOf(app).nextStartedActivity
        assertEquals(PermissionRequestActivity::class.java.name, next?.component?.className)
        val second = Robolectric.buildActivity(PermissionRequestActivity::class.java, next).setup()
        first.pause().stop().destroy()
        second.get().onRequestPermissionsResult(100, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf("granted ${Manifest.permission.CAMERA}", "granted ${Manifest.permission.RECORD_AUDIO}"), answers)
    }
}
