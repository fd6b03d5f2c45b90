/*
 * Follows an update notice from the start-up config to its dialog. The server is given a notice,
 * fetchStartUpConfig loads it and checkAppUpdate starts DianaTransportActivity. That activity
 * hosts a DialogFragment tagged "update" showing the notice's subject and content. Because force
 * is false, the cancel button is visible; tapping it finishes the host, and a second check starts
 * nothing.
 */
package com.cyvenor.groot.update

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.cyvenor.groot.App
import com.cyvenor.groot.R
import com.cyvenor.groot.fetchStartUpConfig
import com.cyvenor.diana.sdk.main.DianaTransportActivity
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class AppUpdateHelperTest {
    @Test
    fun aNewerVersionInTheStartUpConfigShowsTheUpdateDialogOncePerVersion() {
        val server = ApiServer.start().reset()
        server.updateNotice = JsonObject().apply {
            addProperty("version", "2.1.0")
            addProperty("updateSubject", "发现新版本 2.1.0")
            addProperty("updateContent", "新增组队房间")
            addProperty("downloadUrl", "https://cdn.example/groot-2.1.0.apk")
            addProperty("md5", "0123456789abcdef0123456789abcdef")
            addProperty("force", false)
        }
        val app = App.app

        // The start-up refresh that initSdks runs fetches the config into App.startUpConfig.
        runBlocking { fetchStartUpConfig(app) }
        AppUpdateHelper.checkAppUpdate()

        val host = shadowOf(app).nextStartedActivity
        assertEquals(DianaTransportActivity::class.java.name, host.component!!.className)
        val activity = Robolectric.buildActivity(DianaTransportActivity::class.java, host).setup().get() as FragmentActivity
        // Idles the main looper so the dialog fragment's transaction commits before it is looked
        // up by tag.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("update") as DialogFragment
        val view = dialog.requireView()
        assertEquals("发现新版本 2.1.0", view.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("新增组队房间", view.findViewById<TextView>(R.id.content).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.cancel).visibility)

        // "Later" closes the prompt and its host; the same version is not offered again.
        view.findViewById<View>(R.id.cancel).performClick()
        // Lets the dismissal and the host's finish run before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        AppUpdateHelper.checkAppUpdate()
        // The first start was already taken by nextStartedActivity, so null here means the second
        // check started no activity.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
