/*
 * Drives ThirdLoginMgtv.getAuthCode through its web authorize flow. The call starts
 * MgtvWebAuthActivity and suspends, and the test builds that activity from the host's started
 * intent and reads the URL its WebView loaded. It then either feeds a redirect back through the
 * WebView client or presses back. The coroutine runs on Dispatchers.Unconfined, so the test can
 * read result directly after each step. The host, web and redirect screens must be built in that
 * order, because each intent is taken from the previous screen's started activities.
 */
package com.cyvenor.groot.third.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.net.ApiFailedResponse
import com.cyvenor.groot.arch.net.ApiResponse
import com.cyvenor.open.sdk.R
import com.cyvenor.open.sdk.auth.MgtvAuthActivity
import com.cyvenor.open.sdk.auth.MgtvWebAuthActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class ThirdLoginMgtvTest {
    @Test
    fun authCodeComesBackFromTheVendorAuthorizePageForTheManifestAppId() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        var result: ApiResponse<String>? = null
        // Unconfined runs getAuthCode at once up to its first suspension, so result stays unset
        // until an auth screen answers.
        CoroutineScope(Dispatchers.Unconfined).launch {
            result = ThirdLoginMgtv { }.getAuthCode(host)
        }
        // Null here shows that getAuthCode waits for the web page instead of answering at once.
        assertNull(result)

        val web = Robolectric.buildActivity(MgtvWebAuthActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val webView = web.findViewById<WebView>(R.id.wb_mgtv_auth)!!
        val authUrl = Uri.parse(shadowOf(webView).lastLoadedUrl)
        // the app id is the manifest's MGTV_AUTH_APP_ID meta-data, the scope the one the login asks for
        assertEquals("YOUR_MGTV_AUTH_APP_ID", authUrl.getQueryParameter("client_id"))
        assertEquals("basic,user.uuid,user.phone", authUrl.getQueryParameter("scope"))

        // The redirect echoes the state parameter of the loaded URL, so any comparison of state
        // against the one sent matches.
        val redirect = "imgoauthYOUR_MGTV_AUTH_APP_ID://authLogin?code=c0de&state=" + authUrl.getQueryParameter("state")
        // True means the WebView client takes the redirect itself instead of loading it, and
        // answers by starting the activity read next.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect))
        val back = shadowOf(web).nextStartedActivity
        // the system hands the redirect to the activity whose intent-filter takes it
        val target = web.packageManager.resolveActivity(back, 0)!!.activityInfo
        assertEquals(MgtvAuthActivity::class.java.name, target.name)
        // setClassName turns the implicit redirect intent into an explicit one for the resolved
        // activity. Building it with setup runs its creation, and after that the waiting coroutine
        // has its result.
        Robolectric.buildActivity(MgtvAuthActivity::class.java, Intent(back).setClassName(target.packageName, target.name)).setup()
        assertTrue(result!!.isSuccess())
        assertEquals("c0de", result!!.data)
    }

    @Test
    fun backOnTheVendorAuthorizePageEndsTheLoginAsCanceled() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        var result: ApiResponse<String>? = null
        CoroutineScope(Dispatchers.Unconfined).launch {
            result = ThirdLoginMgtv { }.getAuthCode(host)
        }
        val web = Robolectric.buildActivity(MgtvWebAuthActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        // the player leaves the authorize page with back
        web.onBackPressed()
        assertTrue(web.isFinishing)
        // Back must end the call with a failure equal to one with code -1 and this message, not
        // leave it suspended.
        assertEquals(ApiFailedResponse<String>(-1, "Login canceled"), result)
    }
}
