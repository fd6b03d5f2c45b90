/*
 * Tests DialogHostActivity by passing a dialog type and a JSON params string as intent extras,
 * finding the dialog fragment it shows by tag, tapping that dialog's buttons and checking the
 * activity finishes with a JSON result under "data". The @Before step attaches DeviceHost before
 * every test. The real-name tests first start the stub ApiServer, log a phone number in and save
 * that login, so the dialog's submission carries a token. The server's answer then decides whether
 * a toast appears or the activity finishes. Work that finishes later is awaited by idling the main
 * looper in a loop with a 60 second deadline.
 */
package com.cyvenor.groot.base.ui

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.base.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class DialogHostActivityTest {
    /** The host's part a device does (Room's invalidation service, the default process, its providers). */
    @Before
    fun host() { com.cyvenor.groot.DeviceHost.attach() }


    /**
     * Builds the activity, runs it through setup() and returns it; params is passed on as the raw
     * JSON text.
     */
    private fun host(type: String, params: String) = Robolectric.buildActivity(
        DialogHostActivity::class.java,
        Intent().putExtra("dialogType", type).putExtra("params", params)
    ).setup().get()

    @Test
    fun globalDialogShowsItsParamsAndReturnsTheConfirmAsResult() {
        val activity = host("global", """{"title":"维护中","confirmButton":"知道了"}""")
        // The tag is the name the activity gives this dialog type; if the fragment is missing or
        // of another class, this cast throws.
        val dialog = activity.supportFragmentManager.findFragmentByTag("SystemMaintainDialog") as GlobalDialog
        val view = dialog.requireView()
        assertEquals("维护中", view.requireViewById<TextView>(R.id.tv_title).text.toString())
        view.requireViewById<TextView>(R.id.tv_ok).performClick()
        // The tap posts its work to the main looper, so the looper is idled before finishing and
        // the result are read.
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The confirm button answers with cancel set to false.
        assertEquals(false, JSONObject(shadowOf(activity).resultIntent.getStringExtra("data")!!).getBoolean("cancel"))
    }

    @Test
    fun aDialogRebuiltByARotationStillShowsItsParamsAndReturnsItsResult() {
        // Each pair is a dialog type and the fragment tag it is shown under.
        for ((type, tag) in listOf("global" to "SystemMaintainDialog", "realNameDialog" to "RealNameDialog")) {
            // recreate() destroys and rebuilds the activity as a rotation would, so the fragment
            // found below is the restored one and must still hold the params.
            val screen = Robolectric.buildActivity(
                DialogHostActivity::class.java,
                Intent().putExtra("dialogType", type).putExtra("params", """{"title":"维护中","cancelButton":"关闭"}""")
            ).setup().recreate()
            val activity = screen.get()
            val view = (activity.supportFragmentManager.findFragmentByTag(tag) as androidx.fragment.app.DialogFragment).requireView()
            // Both types get the same params, but only the global dialog's title is checked.
            if (type == "global") assertEquals("维护中", view.requireViewById<TextView>(R.id.tv_title).text.toString())
            view.requireViewById<TextView>(R.id.tv_cancel).performClick()
            ShadowLooper.idleMainLooper()
            // The type is the assertion message, so a failure names which dialog broke.
            assertTrue(type, activity.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        }
    }

    @Test
    fun realNameDialogSubmitsTheCardThroughGoodsViewModelAndCancelReturnsIsCancel() {
        val server = ApiServer.start().reset()
        // Each test logs in its own number, so the accounts on the server stay apart.
        val token = server.login("13800000001")
        LoginUser.instance.saveLogin(RuntimeEnvironment.getApplication(), token, MgtvBaseUserInfo().apply { playerId = "100001" })
        val activity = host("realNameDialog", "{}")
        val view = (activity.supportFragmentManager.findFragmentByTag("RealNameDialog") as RealNameVerificationDialog).requireView()
        val ok = view.requireViewById<TextView>(R.id.tv_ok)
        view.requireViewById<EditText>(R.id.et_name).setText("张三")
        // With only the name filled in, the submit button stays disabled; filling in the card
        // below enables it.
        assertEquals(false, ok.isEnabled)
        view.requireViewById<EditText>(R.id.et_card).setText("11010119900101123")
        assertEquals(true, ok.isEnabled)
        ok.performClick()
        // submitCard goes through the repository with the login's token; a failure shows the
        // server's message and keeps the dialog open
        awaitToast()
        // The server rejects this card with this message, so the dialog stays open and its button
        // stays enabled for another try.
        assertEquals("身份信息有误", ShadowToast.getTextOfLatestToast())
        assertTrue(ok.isEnabled)
        assertFalse(activity.isFinishing)
        view.requireViewById<TextView>(R.id.tv_cancel).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
        // Cancel answers with isCancel set to true.
        assertEquals(true, JSONObject(shadowOf(activity).resultIntent.getStringExtra("data")!!).getBoolean("isCancel"))
    }

    @Test
    fun realNameDialogBindsTheCardAndReturnsItsResult() {
        val server = ApiServer.start().reset()
        val token = server.login("13800000002")
        LoginUser.instance.saveLogin(RuntimeEnvironment.getApplication(), token, MgtvBaseUserInfo().apply { playerId = "100001" })
        val activity = host("realNameDialog", "{}")
        val view = (activity.supportFragmentManager.findFragmentByTag("RealNameDialog") as RealNameVerificationDialog).requireView()
        view.requireViewById<EditText>(R.id.et_name).setText("张三")
        view.requireViewById<EditText>(R.id.et_card).setText("110101199001011234")
        view.requireViewById<TextView>(R.id.tv_ok).performClick()
        // Polls until the activity finishes or 60 seconds pass; on a timeout the asserts below
        // fail instead of the test hanging.
        val deadline = System.currentTimeMillis() + 60_000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(); Thread.sleep(20)
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The server's account for this number now holds the card the dialog sent.
        assertEquals("110101199001011234", server.accounts["13800000002"]!!.idCard)
    }

    /**
     * Returns on the first toast text, or after 60 seconds with none; the caller checks what the
     * text says.
     */
    private fun awaitToast() {
        val deadline = System.currentTimeMillis() + 60_000
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(); Thread.sleep(20)
        }
    }
}
