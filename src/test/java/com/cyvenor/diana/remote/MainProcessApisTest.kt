package com.cyvenor.diana.remote

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.core.util.Consumer
import com.cyvenor.diana.Diana
import com.cyvenor.diana.R
import com.cyvenor.diana.remote.open.DianaProxyActivity
import com.cyvenor.diana.remote.open.IDianaLoginService
import com.cyvenor.diana.remote.open.router.IDianaRouterService
import com.cyvenor.diana.remote.open.share.IDianaShareService
import com.cyvenor.diana.sdk.api.pay.WechatWapPayRouterActivity
import com.cyvenor.diana.sdk.db.PkgMgPermissionInfo
import com.cyvenor.diana.sdk.ipc.IDianaEventToHostListener
import com.cyvenor.diana.sdk.main.JsLogWebView
import com.cyvenor.diana.sdk.main.MiniAppProcess
import com.cyvenor.diana.sdk.main.MiniAppRun
import com.cyvenor.diana.sdk.provider.UserInfoProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The host's router: opens its own screens for the links mini apps hand it. */
class HostRouter : IDianaRouterService {
    override fun route(context: Context?, bundle: Bundle?, callback: IDianaRouterService.IRouteCallback?) {
        routed += bundle!!.getString("url")!!
        if (bundle.getString("url")!!.startsWith("groot://")) callback!!.onSuccess(null) else callback!!.onFail(null)
    }

    companion object {
        val routed = mutableListOf<String>()
    }
}

/** The host's login: logged out until the login screen it opens succeeds. */
class HostLogin : IDianaLoginService {
    override fun doLogin(mini: Activity?, params: Bundle?, callback: IDianaLoginService.LoginCallback?) {
        loggedIn = true
        callback!!.onLoginSuccess(Bundle())
    }
    override fun userAndSysOperate(method: String?, inputParams: JSONObject?, callback: IDianaLoginService.LoginCallback?) {}
    override fun getUserInfo(): Bundle = Bundle().apply { putString("nickName", "Kiwi"); putString("playerId", "p42") }
    override fun getUserProfile(): Bundle = Bundle()
    override fun getUserPhone(): Bundle = Bundle().apply { putString("phone", "138****0000") }
    override fun getUserTicketInfo(): Bundle? = if (loggedIn) Bundle().apply { putString("playerId", "p42"); putString("token", "t-1") } else null
    override fun getUserAllInfoWithJson(): String = "{}"

    companion object {
        var loggedIn = false
    }
}

/** The host's share panel: the menu share goes through, a direct share is backed out of. */
class SharePanel : IDianaShareService {
    override fun share(context: Context?, bundle: Bundle?, callback: IDianaShareService.IShareCallback?) {
        shared += "menu" to bundle!!
        callback!!.onSuccess(null)
    }

    override fun shareTo(context: Context?, bundle: Bundle?, callback: IDianaShareService.IShareCallback?) {
        shared += "to" to bundle!!
        callback!!.onCancel(null)
    }

    override fun shareMulti(context: Context?, jsonObject: JSONObject?, flag: Int, callback: Consumer<ActivityResult>?) {}

    companion object {
        val shared = mutableListOf<Pair<String, Bundle>>()
    }
}

/**
 * APIs the mini app lacks are served in the main process through MiniAppIpcService and its remote
 * modules (common params, host events, router, login, share), some through DianaProxyActivity; pay
 * opens the H5 cashier screen and an unfinished payment answers unpaid.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [JsLogWebView::class])
class MainProcessApisTest {
    @Test
    fun remoteModulesTheProxyScreenAndPayAnswerTheMiniApp() {
        Diana.register(IDianaRouterService::class.java, HostRouter::class.java)
        Diana.register(IDianaLoginService::class.java, HostLogin::class.java)
        Diana.register(IDianaShareService::class.java, SharePanel::class.java)
        val hostEvents = mutableListOf<Pair<Bundle, Activity?>>()
        Diana.setDianaEventToHostListener(object : IDianaEventToHostListener {
            override fun onDianaEvent(bundle: Bundle, event: String, activity: Activity?) { hostEvents += bundle to activity }
        })
        val run = MiniAppRun()
        Robolectric.setupContentProvider(UserInfoProvider::class.java, run.app.packageName + ".diana.userInfoProvider")

        // Common params: a sync call answered by the main process's CommParamModule.
        val params = JSONObject(run.callSync("__get_common_params__", "{}")).getJSONObject("data")
        assertEquals("did-test" to "mgtv", params.getString("deviceId") to params.getString("src"))

        // A message to the host reaches its event listener with the app's screen.
        run.call("sendMessageToHost", """{"type":"openRoom","data":"{\"roomId\":7}"}""")
        val (event, screen) = run.waitFor { hostEvents.lastOrNull() }
        assertEquals(listOf("openRoom", """{"roomId":7}""", "mpapis01"), listOf(event.getString("type"), event.getString("data"), event.getString("appId")))
        assertSame(run.activity, screen)
        // A host event reaches the app's service, also after the player leaves the app and comes back.
        val instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()
        instrumentation.callActivityOnPause(run.activity)
        instrumentation.callActivityOnResume(run.activity)
        Diana.sendToDianaApp("mpapis01", "onRoomClosed", """{"roomId":7}""")
        assertEquals("""{"roomId":7}""", run.waitFor { run.events("onRoomClosed").firstOrNull() })

        // routeToNative goes through the proxy screen to the host's router and back.
        val ok = run.send("routeToNative", """{"url":"groot://room?id=7"}""")
        run.proxy()
        assertEquals(0, JSONObject(run.waitFor { run.reply(ok) }).getInt("code"))
        val bad = run.send("routeToNative", """{"url":"https://h5.example/x"}""")
        run.proxy()
        assertNotEquals(0, JSONObject(run.waitFor { run.reply(bad) }).getInt("code"))
        assertEquals(listOf("groot://room?id=7", "https://h5.example/x"), HostRouter.routed)

        // Login through the host's login screen; then the user is known and authorized once.
        assertFalse(JSONObject(run.callSync("isLogin", "{}")).getBoolean("data"))
        val login = run.send("login", "{}")
        run.proxy()
        assertEquals(0, JSONObject(run.waitFor { run.reply(login) }).getInt("code"))
        assertTrue(JSONObject(run.callSync("isLogin", "{}")).getBoolean("data"))
        assertEquals("Kiwi", JSONObject(run.call("getUserInfo", "{}")).getJSONObject("data").getString("nickName"))
        val ask = run.send("authorize", """{"scope":"scope.userProfile"}""")
        val dialog = run.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals("Kiwi", dialog.findViewById<TextView>(R.id.permission_auth_nickname).text.toString())
        dialog.findViewById<TextView>(R.id.permission_base_confirm).performClick()
        assertEquals(0, JSONObject(run.waitFor { run.reply(ask) }).getInt("code"))
        assertEquals(0, JSONObject(run.call("authorize", """{"scope":"scope.userProfile"}""")).getInt("code"))
        assertSame(dialog, ShadowDialog.getLatestDialog())
        // The phone number scope is granted by the app's stored permission list.
        MiniAppProcess.getInstance().database.savePermissionInfos(listOf(PkgMgPermissionInfo("getUserPhone", "scope.userPhone", "手机号码", 1).apply { appId = "mpapis01" }))
        assertEquals(0, JSONObject(run.call("authorize", """{"scope":"scope.userPhone"}""")).getInt("code"))

        // Share: the menu share without a url gets the app's link; a backed-out share answers not done.
        val menu = run.send("showShareMenu", """{"title":"来一局","typeList":[0,1],"__invokeFrom_":"menu"}""")
        run.proxy()
        assertEquals(0, JSONObject(run.waitFor { run.reply(menu) }).getInt("code"))
        val (kind, bundle) = SharePanel.shared.last()
        assertEquals("menu" to "来一局", kind to bundle.getString("title"))
        assertTrue(bundle.getString("url"), bundle.getString("url")!!.startsWith("https://link.example/u-AB/?appid=mpapis01"))
        val to = run.send("shareTo", """{"type":"link","url":"https://h5.example/room/9","shareType":1}""")
        run.proxy()
        assertNotEquals(0, JSONObject(run.waitFor { run.reply(to) }).getInt("code"))
        assertEquals("https://h5.example/room/9", SharePanel.shared.last().second.getString("url"))

        // Pay by WeChat H5: the cashier page opens with its referer; leaving it unpaid answers unpaid.
        shadowOf(run.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val pay = run.send("pay", """{"service":3,"timeout":30000,"orderInfo":{"totalAmount":600,"subject":"60 钻石","wxUrl":"https://wx.tenpay.example/cgi-bin/mmpayweb?prepay_id=wx1","refer":"https://pay.example/"}}""")
        val started = run.waitFor { shadowOf(run.activity).nextStartedActivityForResult?.takeIf { it.intent.component?.className == WechatWapPayRouterActivity::class.java.name } }
        val cashier = Robolectric.buildActivity(WechatWapPayRouterActivity::class.java, started.intent).setup().get()
        val web = with(run) { cashier.window.decorView.find(WebView::class.java) }!!
        assertEquals("https://wx.tenpay.example/cgi-bin/mmpayweb?prepay_id=wx1", shadowOf(web).lastLoadedUrl)
        assertEquals("https://pay.example/", shadowOf(web).lastAdditionalHttpHeaders["Referer"])
        // The cashier page's link to the Alipay app opens that app.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?appId=20000067")
        assertEquals("alipays://platformapi/startapp?appId=20000067", shadowOf(cashier).nextStartedActivity?.dataString)
        shadowOf(run.activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertEquals(16002, JSONObject(run.waitFor { run.reply(pay) }).getInt("code"))
    }

    /** Runs the proxy screen the main process opens for a request. */
    private fun MiniAppRun.proxy() {
        val intent: Intent = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == DianaProxyActivity::class.java.name } }
        Robolectric.buildActivity(DianaProxyActivity::class.java, intent).setup()
    }
}
