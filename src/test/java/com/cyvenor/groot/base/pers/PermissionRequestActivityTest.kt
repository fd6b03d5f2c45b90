/*
 * Runs PermissionRequestActivity under a plain Application. start builds an intent carrying the
 * permissions, a callback and an optional tip. The activity is built from that intent, and the
 * result given to onRequestPermissionsResult reaches the callback. The first test also checks the
 * tip view taken from the layouts and that the activity finishes after the last answer. The second
 * changes the orientation first, then checks that the callback is still reached.
 */
package com.cyvenor.groot.base.pers

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.cyvenor.groot.base.R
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
class PermissionRequestActivityTest {
    @Test
    fun showsTheTipFromItsLayoutsAndHandsTheAnswerToTheCaller() {
        val app = RuntimeEnvironment.getApplication()
        val answers = mutableListOf<String>()
        val callback = object : PermissionRequestCallback {
            override fun onPermissionGranted(permission: String, isLastPermission: Boolean) { answers += "granted $permission $isLastPermission" }
            override fun onPermissionRejected(permission: String, permanentlyDenied: Boolean, isLastPermission: Boolean) { answers += "rejected $permission" }
        }
        PermissionRequestActivity.start(app, arrayOf(Manifest.permission.CAMERA), callback, PermissionTipModel("Camera", "To take a photo"))
        // start only starts an activity on app, so the test takes that intent from the shadow and
        // builds the activity from it itself.
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(PermissionRequestActivity::class.java, intent).setup().get()
        // The tip is looked up only after 700 ms of looper time has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))

        // the hand-written R's ids find the views of the layouts in res/
        val tips = activity.findViewById<FrameLayout>(R.id.tip_view)!!
        // Exactly one tip view is added, showing the model's title and content.
        assertEquals(1, tips.childCount)
        assertEquals("Camera", tips.getChildAt(0).findViewById<TextView>(R.id.tv_title)!!.text.toString())
        assertEquals("To take a photo", tips.getChildAt(0).findViewById<TextView>(R.id.tv_content)!!.text.toString())

        // Request code 100 with CAMERA granted: CAMERA is the only permission asked for, so the
        // callback gets it with isLastPermission true and the activity finishes.
        activity.onRequestPermissionsResult(100, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf("granted ${Manifest.permission.CAMERA} true"), answers)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aRotatedRequestStillHandsTheAnswerToTheCaller() {
        val app = RuntimeEnvironment.getApplication()
        val answers = mutableListOf<String>()
        val callback = object : PermissionRequestCallback {
            override fun onPermissionGranted(permission: String, isLastPermission: Boolean) { answers += "granted $permission" }
            override fun onPermissionRejected(permission: String, permanentlyDenied: Boolean, isLastPermission: Boolean) { answers += "rejected $permission" }
        }
        // No tip model is passed here.
        PermissionRequestActivity.start(app, arrayOf(Manifest.permission.CAMERA), callback, null)
        val controller = Robolectric.buildActivity(PermissionRequestActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // Switching to landscape runs a configuration change on the controller's activity, and the
        // result is then sent to the activity the controller holds afterwards.
        controller.configurationChange(android.content.res.Configuration(app.resources.configuration).apply { orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE })
        controller.get().onRequestPermissionsResult(100, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf("granted ${Manifest.permission.CAMERA}"), answers)
        // Takes the activity through pause, stop and destroy to end its lifecycle.
        controller.pause().stop().destroy()
    }
}
