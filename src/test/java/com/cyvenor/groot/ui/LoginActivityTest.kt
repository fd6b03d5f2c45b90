/*
 * Drives LoginActivity against the ApiServer stub. It covers WeChat auth answers delivered through
 * WXEntryActivity.onResp, the bind-phone page, and the agreement prompt that blocks an SMS code.
 * loginScreen and waitFor are file-level helpers. waitFor spins the main looper until its
 * condition holds, and diag carries a description of the fragments for the timeout message. Each
 * test attaches the device host before the app does any work.
 */
package com.cyvenor.groot.ui

import android.graphics.PixelFormat
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.cyvenor.groot.DeviceHost
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.R
import com.cyvenor.groot.drawPng
import com.cyvenor.groot.share.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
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

/** The login screen helpers, shared with VendorLoginTest. */
internal var diag = ""
/**
 * Polls every 20 ms, idling the main looper each round so work posted to the main thread runs, and
 * fails with what plus the current diag after 60 s. For example, a condition that becomes true on
 * the fourth check returns after about 60 ms.
 */
internal fun waitFor(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 60_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what $diag" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

internal fun loginScreen(): Pair<LoginActivity, LoginFragment> {
    // no SIM: no one-tap login, the SMS form shows
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_ABSENT)
    val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    var form: LoginFragment? = null
    // diag is refreshed on every poll, so a timeout reports the fragments last seen.
    waitFor("the SMS login form") { diag = activity.supportFragmentManager.fragments.toString()
        // A LoginFragment counts only once its view exists, since callers use requireView on it.
        form = activity.supportFragmentManager.fragments.firstOrNull { it is LoginFragment && it.view != null } as LoginFragment?
        form != null
    }
    return activity to form!!
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginActivityTest {
    /** The host's part comes before the app's first work (a login starts the push channel off the main thread). */
    @Before
    fun attachHost() {
        DeviceHost.attach()
    }

    /** The login lives in a process-wide singleton: later tests in this JVM start logged out. */
    @After
    fun forgetTheLogin() {
        LoginUser.instance.token = ""
        LoginUser.instance.userInfo = null
    }

    @Test
    fun wechatLoginWithoutABoundPhoneOpensTheBindPageAndBindingLogsIn() {
        val server = ApiServer.start()
        val phone = "13800138051"
        val (activity, _) = loginScreen()

        // WeChat's auth answer: its SDK hands it to WXEntryActivity.onResp
        Robolectric.buildActivity(WXEntryActivity::class.java).setup().get().onResp(SendAuth.Resp().apply { errCode = 0; code = "wx-code-51" })
        var bind: BindPhoneFragment? = null
        // The page is found by its tag, and waiting for its view means it has been created, not
        // just added.
        waitFor("the bind-phone page") {
            bind = activity.supportFragmentManager.findFragmentByTag("BindPhoneFragment") as BindPhoneFragment?
            diag = activity.supportFragmentManager.fragments.toString()
            bind?.view != null
        }
        val view = bind!!.requireView()
        // Advances the main looper's clock by 200 ms before drawing, so work posted with short
        // delays has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        drawPng(File("target/login-bind-phone.png"), activity.window.decorView)
        assertEquals(PixelFormat.OPAQUE, view.background.opacity) // the bind page hides the SMS form it is added over
        view.findViewById<EditText>(R.id.et_phone).setText(phone)
        view.findViewById<TextView>(R.id.tv_getCode).performClick()
        waitFor("the SMS code") { server.smsCodes[phone] != null }
        view.findViewById<EditText>(R.id.et_code).setText(server.smsCodes[phone])
        view.findViewById<TextView>(R.id.btn_login).performClick()

        // Waits both for the server to create the account and for LoginUser to hold its player id.
        // Checking the account first keeps the !! from throwing.
        waitFor("the saved login") { server.accounts[phone] != null && LoginUser.instance.userInfo?.playerId == server.accounts[phone]!!.playerId }
        // The WeChat code and the phone now map to the same account, so binding tied the WeChat
        // login to the phone's account.
        assertEquals(server.accounts[phone], server.wechatAccounts["wx-code-51"])
        // The saved token is one the server issued for that same account.
        assertEquals(server.accounts[phone], server.tokens[LoginUser.instance.token])
        assertTrue(activity.isFinishing)
    }

    @Test
    fun askingForACodeWithoutAgreeingShowsThePromptAndAgreeingSendsTheCode() {
        val server = ApiServer.start()
        val phone = "13800138052"
        val (activity, form) = loginScreen()
        val view = form.requireView()
        view.findViewById<EditText>(R.id.et_phone).setText(phone)
        view.findViewById<TextView>(R.id.tv_getCode).performClick()
        // Time of the first tap, used below to wait out the button's tap guard.
        val tapped = System.currentTimeMillis()

        var prompt: LoginPromptInfoDialog? = null
        waitFor("the agreement prompt") {
            prompt = activity.supportFragmentManager.findFragmentByTag("LoginUnCheckDialog") as LoginPromptInfoDialog?
            prompt?.view != null
        }
        assertEquals(0, prompt!!.stage)
        // No code was sent, because the unticked agreement stopped the request.
        assertEquals(null, server.smsCodes[phone])
        // agreeing taps the get-code button again for the user, and that button ignores a second tap
        // within 500 ms of the first (a person reads the prompt first)
        waitFor("the get-code button's tap guard") { System.currentTimeMillis() - tapped > 600 }
        // The prompt's buttons are Compose nodes, so they are found by their text, not by view id.
        clickText(prompt!!.requireView(), "同意使用")

        waitFor("the SMS code") { server.smsCodes[phone] != null }
        // Agreeing also ticked the agreement box on the form.
        assertTrue(view.findViewById<CheckBox>(R.id.chk_notice).isChecked)
    }

    @Test
    fun aWechatPlayerWithABoundPhoneLogsInAgain() {
        val server = ApiServer.start()
        val phone = "13800138053"
        server.login(phone)
        // Maps the code to the very account object, so the WeChat answer resolves to the phone's
        // existing account.
        server.wechatAccounts["wx-code-53"] = server.accounts[phone]!! // bound on an earlier login
        loginScreen()

        Robolectric.buildActivity(WXEntryActivity::class.java).setup().get().onResp(SendAuth.Resp().apply { errCode = 0; code = "wx-code-53" })
        // No bind page is involved: the login is saved straight from the WeChat code.
        waitFor("the saved login") { LoginUser.instance.userInfo?.playerId == server.accounts[phone]!!.playerId }
        assertEquals(server.accounts[phone], server.tokens[LoginUser.instance.token])
    }

    /** Taps the Compose node that shows this text, as a finger on the button would. */
    private fun clickText(root: View, text: String) {
        // Collects every Compose root in the view tree, depth first, so nodes in any of them can
        // be searched.
        fun owners(v: View): List<RootForTest> = (if (v is RootForTest) listOf(v) else emptyList<RootForTest>()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { owners(v.getChildAt(it)) } else emptyList())
        waitFor("the text $text") {
            // With merging on, a button's label text sits on the same node that carries OnClick,
            // so one node has both.
            val node = owners(root).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
                .firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true && n.config.contains(SemanticsActions.OnClick) }
            // The click runs only in the round that finds the node, so it fires once.
            node?.config?.get(SemanticsActions.OnClick)?.action?.invoke()
            node != null
        }
    }
}
