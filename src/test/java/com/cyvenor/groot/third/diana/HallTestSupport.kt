package com.cyvenor.groot.third.diana

import android.content.ComponentName
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.cyvenor.groot.DeviceHost
import com.cyvenor.diana.Diana
import com.cyvenor.diana.sdk.api.core.JSInterface
import com.cyvenor.diana.sdk.main.DianaAppStartupParam
import com.cyvenor.diana.sdk.main.MangoMiniAppActivity
import com.cyvenor.diana.sdk.main.MiniAppRun
import com.cyvenor.diana.sdk.page.view.PageWebView
import com.cyvenor.diana.sdk.service.view.ServiceWebView
import com.cyvenor.groot.R
import com.cyvenor.groot.ui.LoginActivity
import com.cyvenor.groot.ui.LoginFragment
import com.cyvenor.groot.ui.splash.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.ApiServer

/** The hall's id, as DianaEntrance configures it as the platform. */
internal const val HALL = "mghlcd3ct8jubsutu"

/** Starts the hall as the app does and lets its service report ready; gives its screen, service and JSCore. */
internal fun startHall(): Triple<MangoMiniAppActivity, ServiceWebView, JSInterface> {
    val server = ApiServer.start().reset()
    server.addMiniApp(HALL, "森林进化", "1.0.0", MiniAppRun.zip(
        "service/service.html" to "<script>ServiceJSBridge.publish('onServiceReady')</script>",
        "view/pages/index/index.html" to "<p>hall</p>"))
    val app = RuntimeEnvironment.getApplication()
    DianaEntrance.init(app)
    MiniAppRun.bindIpc(app)

    Diana.startDianaApp(app, DianaAppStartupParam.Builder().setAppId(HALL).setAppType(0).build())
    return open(shadowOf(app).nextStartedActivity)
}

/**
 * The program's start: the privacy panel agreed on the launcher screen, an SMS login as [phone], and the hall that
 * the login opens (served under [HALL]); gives its screen, service and JSCore, its service reported ready.
 */
internal fun startFromSplash(phone: String, server: ApiServer = ApiServer.start().reset()): Triple<MangoMiniAppActivity, ServiceWebView, JSInterface> {
    server.addMiniApp(HALL, "森林进化", "1.0.0", MiniAppRun.zip(
        "service/service.html" to "<script>ServiceJSBridge.publish('onServiceReady')</script>",
        "view/pages/index/index.html" to "<p>hall</p>"))
    val app = RuntimeEnvironment.getApplication()
    // The host's part a device does: Room's invalidation service binds, the default process bears the package's name.
    DeviceHost.attach(app)
    MiniAppRun.bindIpc(app)
    // No SIM: the SMS form shows.
    shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_ABSENT)
    Robolectric.buildActivity(SplashActivity::class.java).setup().get().findViewById<TextView>(R.id.tv_agree)!!.performClick()
    // The splash enters the app 0.8 s after the agreement.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    val loginIntent = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == LoginActivity::class.java.name } }
    val login = Robolectric.buildActivity(LoginActivity::class.java, loginIntent).setup().get()
    val form = waitFor { login.supportFragmentManager.fragments.firstOrNull { it is LoginFragment && it.view != null } }.requireView()
    form.findViewById<CheckBox>(R.id.chk_notice).isChecked = true
    form.findViewById<EditText>(R.id.et_phone).setText(phone)
    form.findViewById<TextView>(R.id.tv_getCode).performClick()
    form.findViewById<EditText>(R.id.et_code).setText(waitFor { server.smsCodes[phone] })
    form.findViewById<TextView>(R.id.btn_login).performClick()
    val started = waitFor { shadowOf(app).nextStartedActivity?.takeIf { MangoMiniAppActivity::class.java.isAssignableFrom(Class.forName(it.component!!.className)) } }
    // The hall's tab bar holds its relation tab, a native page (the session list).
    return open(started, """{"pages":["pages/index/index"],"entryPagePath":"pages/index/index","window":{},"tabBar":{"list":[""" +
        """{"pagePath":"pages/index/index","text":"大厅"},{"pagePath":"pages/relation/index","text":"消息"}]}}""")
}

/** Builds the hall's screen from the intent that started it and lets its service report ready. */
private fun open(started: android.content.Intent,
                 appJson: String = """{"pages":["pages/index/index"],"entryPagePath":"pages/index/index","window":{}}"""): Triple<MangoMiniAppActivity, ServiceWebView, JSInterface> {
    val screen = Class.forName(started.component!!.className).asSubclass(MangoMiniAppActivity::class.java)
    val activity = Robolectric.buildActivity(screen, started).setup().get()
    val service = waitFor { activity.window.decorView.find(ServiceWebView::class.java)?.takeIf { shadowOf(it).lastLoadedUrl != null } }
    val jsCore = shadowOf(service).getJavascriptInterface("JSCore") as JSInterface
    jsCore.publishHandler("onServiceReady", appJson, "[]")
    waitFor { activity.window.decorView.find(PageWebView::class.java)?.takeIf { shadowOf(it).lastLoadedUrl != null } }
    return Triple(activity, service, jsCore)
}

internal fun <T> waitFor(find: () -> T?): T {
    val end = System.currentTimeMillis() + 60_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        find()?.let { return it }
        Thread.sleep(50)
    }
    throw AssertionError("timed out")
}

internal fun <T : View> View.find(type: Class<T>): T? {
    if (type.isInstance(this)) return type.cast(this)
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(type)?.let { return it }
    return null
}
