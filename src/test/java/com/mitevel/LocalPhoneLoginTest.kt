/*
 * Tests the one-tap login screen against ApiServer on a device whose SIM is set through the
 * TelephonyManager shadow: ready state, operator "46000", and a given line number. oneTapScreen
 * grants the phone permissions, sets the SIM, clears LoginUser, builds LoginActivity and waits
 * until LocalPhoneLoginFragment has a view. oneTapLogin then ticks the agreement box and taps the
 * login button. Each test waits, by pumping the main looper, for one result: a logged-in user, the
 * SMS form, or a dialog. Native graphics mode lets drawPng render the decor view into files under
 * target.
 */
package com.mitevel

import android.Manifest
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.drawPng
import com.cyvenor.groot.R
import com.cyvenor.groot.ui.CancelCloseAccountDialog
import com.cyvenor.groot.ui.LocalPhoneLoginFragment
import com.cyvenor.groot.ui.LoginPromptInfoDialog
import com.cyvenor.groot.ui.LoginActivity
import com.cyvenor.groot.ui.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.ApiServer
import java.io.File
import java.time.Duration

/** Runs under the app's own Application (App): the login screen is a Hilt activity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LocalPhoneLoginTest {
    /**
     * Polls for up to 60 seconds, idling the main looper every 10 ms; a timeout is not an error
     * here, so the next assertion shows what failed.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
        }
    }

    @Test
    fun oneTapLoginTradesTheCarrierTokensForTheSimsAccount() {
        val app = RuntimeEnvironment.getApplication()
        val api = ApiServer.start().reset()
        // Granted before the activity is built so the screen can read the SIM.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).apply {
            setSimState(TelephonyManager.SIM_STATE_READY); setSimOperator("46000"); setLine1Number("13912340077")
        }
        // Cleared so the later wait can tell when a login has happened.
        LoginUser.getInstance().userInfo = null

        // the login screen pre-logs in with the carrier and offers the SIM's masked number
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitFor { activity.supportFragmentManager.fragments.any { it is LocalPhoneLoginFragment && it.view != null } }
        val view = activity.supportFragmentManager.fragments.first { it is LocalPhoneLoginFragment }.requireView()
        // The first three and last four digits stay visible: "13912340077" becomes "139****0077".
        assertEquals("139****0077", view.findViewById<TextView>(R.id.tv_phone).text.toString())

        // The agreement box is ticked before the tap.
        view.findViewById<CheckBox>(R.id.chk_notice).isChecked = true
        view.findViewById<View>(R.id.btn_login_local).performClick()
        waitFor { LoginUser.getInstance().userInfo != null }
        // the server traded the carrier's tokens for the SIM's number and logged that account in
        assertEquals("13912340077", api.tokens[LoginUser.getInstance().token]!!.phone)
    }

    /** Opens the login screen on a SIM whose line the carrier tells as [line]: the one-tap page. */
    private fun oneTapScreen(line: String): Pair<LoginActivity, View> {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).apply {
            setSimState(TelephonyManager.SIM_STATE_READY); setSimOperator("46000"); setLine1Number(line)
        }
        LoginUser.getInstance().userInfo = null
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitFor { activity.supportFragmentManager.fragments.any { it is LocalPhoneLoginFragment && it.view != null } }
        return activity to activity.supportFragmentManager.fragments.first { it is LocalPhoneLoginFragment }.requireView()
    }

    /** Taps one-tap login on [oneTapScreen] with the agreement ticked. */
    private fun oneTapLogin(line: String): LoginActivity {
        val (activity, view) = oneTapScreen(line)
        view.findViewById<CheckBox>(R.id.chk_notice).isChecked = true
        view.findViewById<View>(R.id.btn_login_local).performClick()
        return activity
    }

    /**
     * Converts a view to window coordinates; for example, a 1080×150 view at (0, 1800) gives
     * Rect(0, 1800, 1080, 1950).
     */
    private fun windowRect(view: View) = IntArray(2).also { view.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }

    @Test
    fun otherPhoneLoginShowsTheSmsFormAloneOverTheOneTapPage() {
        ApiServer.start().reset()
        val (activity, view) = oneTapScreen("13912340080")
        // Advances the main looper 200 ms so posted layout work runs before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        drawPng(File("target/login-one-tap.png"), activity.window.decorView)
        // The carrier credit text expected for operator "46000".
        assertEquals("中国移动提供认证服务", view.findViewById<TextView>(R.id.tv_phone_info).text.toString())
        // the third-party row stays clear of the button it would cover
        val other = view.findViewById<View>(R.id.btn_login_other)
        // The other-login button and the third-party row must not overlap in window coordinates.
        assertFalse(Rect.intersects(windowRect(other), windowRect(activity.findViewById(R.id.container_third))))

        other.performClick()
        waitFor { activity.supportFragmentManager.fragments.any { it is LoginFragment && it.view != null } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        drawPng(File("target/login-sms-over-one-tap.png"), activity.window.decorView)
        // the SMS form is added over the one-tap page and hides it
        val form = activity.supportFragmentManager.fragments.first { it is LoginFragment }.requireView()
        // An opaque background keeps the one-tap page underneath from showing through.
        assertEquals(PixelFormat.OPAQUE, form.background.opacity)
        // The form covers the full height of the content container.
        assertEquals(activity.findViewById<View>(R.id.content_container).height, form.height)
        assertFalse(Rect.intersects(windowRect(form.findViewById(R.id.btn_login)), windowRect(activity.findViewById(R.id.container_third))))
    }

    @Test
    fun aBannedAccountGetsTheBanDialog() {
        val api = ApiServer.start().reset()
        api.login("13912340078")
        // The ban message is set on the account before the login, so the server returns it.
        api.accounts["13912340078"]!!.banned = "账号因违规已被封禁"
        // The carrier tells the line with its country code, as SIMs do.
        val activity = oneTapLogin("+86 139 1234 0078")
        var prompt: LoginPromptInfoDialog? = null
        // The dialog is found by the tag "LoginUnCheckDialog"; assigning inside the check keeps it
        // for the assertions.
        waitFor { prompt = activity.supportFragmentManager.findFragmentByTag("LoginUnCheckDialog") as LoginPromptInfoDialog?; prompt != null }
        // Stage 1 and the server's ban text are expected together.
        assertEquals(1 to "账号因违规已被封禁", prompt!!.stage to prompt!!.message)
        // A banned account leaves no user logged in.
        assertEquals(null, LoginUser.getInstance().userInfo)
    }

    @Test
    fun aClosingAccountGetsTheUndoDialog() {
        val api = ApiServer.start().reset()
        api.login("13912340079")
        // Marks the account as closing, with 5 days left.
        api.accounts["13912340079"]!!.closingDays = 5
        val activity = oneTapLogin("+86 139 1234 0079")
        var undo: CancelCloseAccountDialog? = null
        waitFor { undo = activity.supportFragmentManager.fragments.firstOrNull { it is CancelCloseAccountDialog } as CancelCloseAccountDialog?; undo != null }
        // The token passed to the undo dialog maps to this same account in ApiServer.
        assertEquals(api.accounts["13912340079"], api.tokens[undo!!.requireArguments().getString("token")])
    }
}
