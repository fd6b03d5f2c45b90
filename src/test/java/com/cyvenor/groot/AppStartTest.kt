/*
 * Drives the app's start under Robolectric with App as the Application. The first-run splash shows
 * a privacy panel: its first link opens WebActivity, and its agree button stores the consent, sets
 * up the SDKs and opens login. LoginUser.openMainOrLogin chooses login or the hall from the saved
 * login, and logout relaunches the splash. A login saved against the stub ApiServer reaches the
 * hall and stays valid through the token refresh. ApiServer.start and DeviceHost.attach must run
 * before the splash activity is built.
 */
package com.cyvenor.groot

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.cyvenor.diana.sdk.main.MangoMiniAppActivity
import com.cyvenor.groot.arch.base.SPUtil
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.arch.mediator.Mediator
import com.cyvenor.groot.base.IGrootBaseMediatorService
import com.cyvenor.groot.base.ui.web.WebActivity
import com.cyvenor.groot.ui.LoginActivity
import com.cyvenor.groot.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.ApiServer
import java.time.Duration

/** The start: first-run privacy panel, then login or the hall, from the App the manifest names (no @Config application). */
@OptIn(androidx.room.ExperimentalRoomApi::class)
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the first run comes first: the SDKs it sees are set up once a process
class AppStartTest {
    /**
     * Advances the main looper's clock by ms (one second by default) and runs everything that
     * falls due, so steps the start schedules on the main thread run inside the test.
     */
    private fun idle(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun firstRunShowsThePrivacyPanelAndAgreeingInitialisesTheSdksAndOpensLogin() {
        ApiServer.start()
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        // Attaching before the splash is built puts the process name, the Room service binding and
        // the content providers in place before the start needs them.
        DeviceHost.attach(app)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val content = splash.findViewById<TextView>(R.id.tv_content)!!
        val text = content.text as Spanned
        // Of all clickable spans in the panel text, the one that starts earliest is clicked; the
        // next checks expect it to be the user privacy link, opened in WebActivity with a url
        // extra.
        text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }.first().onClick(content)
        val link = shadowOf(splash).nextStartedActivity
        assertEquals(WebActivity::class.java.name, link.component!!.className)
        assertEquals(app.getString(R.string.link_user_privacy), link.getStringExtra("url"))
        // Before consent, Mediator has no IGrootBaseMediatorService, which shows the SDKs are not
        // set up yet.
        assertEquals(null, Mediator.getService(IGrootBaseMediatorService::class.java))

        splash.findViewById<TextView>(R.id.tv_agree)!!.performClick()
        // A second of looper time lets the work the agree tap schedules run before the checks.
        idle()
        assertEquals(true, SPUtil.getShareData(app, "_agree_privacy", false))
        assertNotNull(Mediator.getService(IGrootBaseMediatorService::class.java))
        // The WebActivity start was already taken from the queue above, so the next started
        // activity is the one the agree tap opened.
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun openMainOrLoginOpensLoginWithoutASavedLoginAndTheHallWithOne() {
        val app = RuntimeEnvironment.getApplication()
        val shadowApp = shadowOf(app)
        LoginUser.instance.openMainOrLogin(app)
        assertEquals(LoginActivity::class.java.name, shadowApp.nextStartedActivity.component!!.className)

        // A saved login implies the privacy consent, after which the SDKs are initialised.
        SPUtil.putShareData(app, "_agree_privacy", true)
        (app as App).initSdks()
        // saveLogin stores the token and user info, so the next openMainOrLogin opens the hall
        // instead of login.
        LoginUser.instance.saveLogin(app, "t-saved", MgtvBaseUserInfo().apply { playerId = "100001"; nickName = "森林" })
        LoginUser.instance.openMainOrLogin(app)
        idle()
        val hall = shadowApp.nextStartedActivity
        // The hall opens in one of the container's mini-app activities.
        assertTrue(hall.component!!.className, MangoMiniAppActivity::class.java.isAssignableFrom(Class.forName(hall.component!!.className)))

        // The static last logout time is zeroed so that a logout recorded earlier in the same
        // process cannot affect this one.
        LoginUser.lastLogoutTime = 0
        LoginUser.instance.logout(app)
        // The relaunch runs in the app scope, off the main thread.
        val end = System.currentTimeMillis() + 60_000
        var relaunch: Intent? = null
        // Polls in 50 ms looper steps until some activity is started or a minute of wall-clock
        // time passes, and takes the first started intent as the relaunch.
        while (relaunch == null && System.currentTimeMillis() < end) { idle(50); relaunch = shadowApp.nextStartedActivity }
        assertEquals(SplashActivity::class.java.name, relaunch!!.component!!.className)
        assertTrue(relaunch.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // The default "x" tells a missing key apart from an empty stored token; logout leaves an
        // empty string.
        assertEquals("", SPUtil.getShareData(app, "token", "x"))
    }

    @Test
    fun startWithASavedLoginReachesTheHallAndStaysLoggedInThroughTheTokenRefresh() {
        val server = ApiServer.start()
        val app = DeviceHost.attach() as App
        val shadowApp = shadowOf(app)
        LoginUser.lastLogoutTime = 0
        // What an earlier run saved: the consent and the login.
        val token = server.login("13800138011")
        val account = server.tokens[token]!!
        SPUtil.putShareData(app, "_agree_privacy", true)
        SPUtil.putShareData(app, "token", token)
        SPUtil.putShareData(app, "userInfo", com.google.gson.Gson().toJson(MgtvBaseUserInfo().apply { playerId = account.playerId; nickName = account.nickName; this.token = token }))

        // App.onCreate with the consent given, then the launcher activity.
        app.initSdks()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        idle()
        val hall = shadowApp.nextStartedActivity
        assertTrue(hall.component!!.className, MangoMiniAppActivity::class.java.isAssignableFrom(Class.forName(hall.component!!.className)))

        // The start-up refreshes run at once: the token is renewed while the other calls still carry the old one.
        val end = System.currentTimeMillis() + 60_000
        // Waits up to a minute until the server has seen at least two requests to the token-renew
        // and full-user-info paths combined, matched by path suffix.
        while (System.currentTimeMillis() < end && server.requests.count { it.endsWith("/ums/auth/expireToken") || it.endsWith("/ums/user/getUserFullInfo") } < 2) { Thread.sleep(20); idle(50) }
        // Then collects activity starts over 40 rounds of a 50 ms sleep plus 50 ms of looper time,
        // so a late relaunch of the splash would be caught.
        val started = (1..40).mapNotNull { Thread.sleep(50); idle(50); shadowApp.nextStartedActivity }
        // No SplashActivity start means the refresh did not log the user out.
        assertTrue(started.toString(), started.none { it.component?.className == SplashActivity::class.java.name })
        assertNotEquals(token, SPUtil.getShareData(app, "token", ""))
        // The stored token has changed, and the server maps LoginUser's current token to the same
        // account, so the renewed token belongs to the same user.
        assertEquals(account, server.tokens[LoginUser.instance.token])
    }
}
