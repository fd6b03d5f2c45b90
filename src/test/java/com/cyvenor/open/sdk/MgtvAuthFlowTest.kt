/*
 * Exercises the open SDK's authorization flow under Robolectric. authorize starts a web screen,
 * and the authorize page's redirect reaches MgtvAuthActivity, which reports to the listener. The
 * first test follows the intents from host to web screen to redirect to auth activity. It checks
 * the authorize URL's path and client_id, that the code is delivered with the state taken from
 * that URL, and that a made-up state ends in error -2. The second test feeds an
 * untrusted-certificate error to the web screen's client and checks that leaving the dialog with
 * back cancels rather than proceeds.
 */
package com.cyvenor.open.sdk

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Looper
import android.webkit.SslErrorHandler
import android.webkit.WebView
import com.cyvenor.open.sdk.api.MgtvAuthListener
import com.cyvenor.open.sdk.auth.MgtvAuthActivity
import com.cyvenor.open.sdk.auth.MgtvWebAuthActivity
import com.cyvenor.open.sdk.data.MgtvAuthRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MgtvAuthFlowTest {
    @Test
    fun authorizeOpensTheWebPageAndTheRedirectHandsTheCodeToTheListener() {
        val results = mutableListOf<String>()
        // A plain activity serves as the caller; authorize starts screens from it.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val api = MgtvOpenApiFactory.create()
        api.registerApp("app42")
        api.authorize(host, MgtvAuthRequest().apply { scope = "basic" }, object : MgtvAuthListener {
            override fun onSuccess(authCode: String) { results += "code $authCode" }
            override fun onError(errorCode: Int, errorMessage: String) { results += "error $errorCode" }
            override fun onCancel() { results += "cancel" }
        })

        // the web screen shows the authorize page in its WebView
        val webIntent = shadowOf(host).nextStartedActivity
        // The web screen is built from the intent that authorize recorded on the host.
        val web = Robolectric.buildActivity(MgtvWebAuthActivity::class.java, webIntent).setup().get()
        val webView = web.findViewById<WebView>(R.id.wb_mgtv_auth)
        // The last URL loaded in the WebView is the authorize page.
        val authUrl = Uri.parse(shadowOf(webView).lastLoadedUrl)
        assertEquals("/oauth2/authorize", authUrl.path)
        assertEquals("app42", authUrl.getQueryParameter("client_id"))

        // the server redirects to imgoauth<appId>://authLogin with the code and the state it was given
        val redirect = "imgoauthapp42://authLogin?code=c0de&state=" + authUrl.getQueryParameter("state")
        // The client claims the redirect by returning true and starts an activity carrying it as
        // data.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect))
        val back = shadowOf(web).nextStartedActivity
        assertEquals(redirect, back.dataString)
        // setClass sends the same data to MgtvAuthActivity, where the code reaches the listener.
        Robolectric.buildActivity(MgtvAuthActivity::class.java, Intent(back).setClass(web, MgtvAuthActivity::class.java)).setup()
        // Only the success entry: neither error nor cancel was called.
        assertEquals(listOf("code c0de"), results)

        // a forged state is refused
        api.authorize(host, MgtvAuthRequest(), object : MgtvAuthListener {
            override fun onSuccess(authCode: String) { results += "code $authCode" }
            override fun onError(errorCode: Int, errorMessage: String) { results += "error $errorCode" }
            override fun onCancel() { results += "cancel" }
        })
        // Opened directly with the state "1.bad", which no authorize call handed out.
        Robolectric.buildActivity(MgtvAuthActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("imgoauthapp42://authLogin?code=x&state=1.bad"))).setup()
        // The second listener gets error -2 and no code.
        assertEquals(listOf("code c0de", "error -2"), results)
    }

    @Test
    fun aCertificateErrorLeftWithBackCancelsTheLoadOfTheAuthorizePage() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val api = MgtvOpenApiFactory.create()
        api.registerApp("app42")
        api.authorize(host, MgtvAuthRequest(), object : MgtvAuthListener {
            override fun onSuccess(authCode: String) {}
            override fun onError(errorCode: Int, errorMessage: String) {}
            override fun onCancel() {}
        })
        // Built from the intent authorize recorded on the host, as in the first test.
        val web = Robolectric.buildActivity(MgtvWebAuthActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val webView = web.findViewById<WebView>(R.id.wb_mgtv_auth)

        // The page's certificate is not trusted: the screen asks, and the player leaves the question with back.
        val answers = mutableListOf<String>()
        // Records which answer the screen gives the handler.
        val handler = object : SslErrorHandler() {
            override fun proceed() { answers += "proceed" }
            override fun cancel() { answers += "cancel" }
        }
        val url = shadowOf(webView).lastLoadedUrl
        // The certificate is built for the authorize page's host.
        shadowOf(webView).webViewClient.onReceivedSslError(webView, handler,
            SslError(SslError.SSL_UNTRUSTED, SslCertificate(Uri.parse(url).host, "stand-in", Date(), Date()), url))
        // Presses back on the dialog the screen opened for the error.
        ShadowDialog.getLatestDialog().onBackPressed()
        // Runs queued main-looper work, so the dialog's back handling reaches the handler.
        shadowOf(Looper.getMainLooper()).idle()
        // Only cancel, and no proceed.
        assertEquals(listOf("cancel"), answers)
    }
}
