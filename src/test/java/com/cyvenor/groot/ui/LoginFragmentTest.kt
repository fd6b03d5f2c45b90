/*
 * Exercises LoginFragment alone inside a bare FragmentActivity against the ApiServer stub. One
 * test is a full SMS login, which must leave the user, token and saved preference matching the
 * server's account. The other is a refused code request, which must not leave the get-code button
 * disabled. The fragment is added with commitNow so its view exists at once. A private waitFor
 * polls the main looper every 20 ms for up to 60 s.
 */
package com.cyvenor.groot.ui

import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.R
import com.cyvenor.groot.arch.base.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.ApiServer

@RunWith(RobolectricTestRunner::class)
class LoginFragmentTest {
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The login lives in a process-wide singleton: later tests in this JVM start logged out. */
    @After
    fun forgetTheLogin() {
        LoginUser.instance.token = ""
        LoginUser.instance.userInfo = null
    }

    @Test
    fun smsCodeLoginFetchesTheUserAndSavesTheLogin() {
        val server = ApiServer.start()
        val phone = "13800138021"
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = LoginFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()

        // Ticking the agreement first keeps the code request from stopping at the agreement
        // prompt.
        view.findViewById<CheckBox>(R.id.chk_notice).isChecked = true
        view.findViewById<EditText>(R.id.et_phone).setText(phone)
        view.findViewById<TextView>(R.id.tv_getCode).performClick()
        // The stub records each code it sends by phone, so its appearance proves the request
        // reached the server.
        waitFor("the SMS code") { server.smsCodes[phone] != null }

        view.findViewById<EditText>(R.id.et_code).setText(server.smsCodes[phone])
        view.findViewById<TextView>(R.id.btn_login).performClick()
        // Checks the account first so the !! cannot throw while the server has not yet created it.
        waitFor("the saved login") { server.accounts[phone] != null && LoginUser.instance.userInfo?.playerId == server.accounts[phone]!!.playerId }

        val user = LoginUser.instance.userInfo!!
        assertEquals(server.accounts[phone]!!.playerId, user.playerId)
        assertEquals(server.accounts[phone]!!.nickName, user.nickName)
        assertEquals(server.accounts[phone], server.tokens[LoginUser.instance.token])
        // The token is also persisted in shared data under the key token, read here with an empty
        // default.
        assertEquals(LoginUser.instance.token, SPUtil.getShareData(activity, "token", ""))
        // The stub's request log shows the login went on to fetch the full user info.
        assertNotNull(server.requests.find { it.endsWith("/ums/user/getUserFullInfo") })
    }

    @Test
    fun aRefusedCodeRequestLeavesTheGetCodeButtonUsable() {
        ApiServer.start()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = LoginFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        val getCode = view.findViewById<TextView>(R.id.tv_getCode)

        view.findViewById<CheckBox>(R.id.chk_notice).isChecked = true
        view.findViewById<EditText>(R.id.et_phone).setText("23800138021") // the server refuses the number
        getCode.performClick()
        // Waits on the failure toast's prefix instead of a fixed delay.
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast()?.startsWith("验证码发送失败") == true }
        // The button is enabled again after the refusal, so the player can ask for another code.
        assertTrue(getCode.isEnabled)
    }
}
