package com.cyvenor.groot.third.diana

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.cyvenor.diana.Diana
import com.cyvenor.diana.sdk.api.core.JSInterface
import com.cyvenor.diana.sdk.main.DianaAppStartupParam
import com.cyvenor.diana.sdk.main.MangoMiniAppActivity
import com.cyvenor.diana.sdk.main.MiniAppRun
import com.cyvenor.diana.sdk.page.view.PageWebView
import com.cyvenor.diana.sdk.service.view.ServiceWebView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.ApiServer

/** The hall's id, as DianaEntrance configures it as the platform. */
internal const val HALL = "PLATFORM_ID_PLACEHOLDER"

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
    val started = shadowOf(app).nextStartedActivity
    val screen = Class.forName(started.component!!.className).asSubclass(MangoMiniAppActivity::class.java)
    val activity = Robolectric.buildActivity(screen, started).setup().get()
    val service = waitFor { activity.window.decorView.find(ServiceWebView::class.java)?.takeIf { shadowOf(it).lastLoadedUrl != null } }
    val jsCore = shadowOf(service).getJavascriptInterface("JSCore") as JSInterface
    jsCore.publishHandler("onServiceReady", """{"pages":["pages/index/index"],"entryPagePath":"pages/index/index","window":{}}""", "[]")
    waitFor { activity.window.decorView.find(PageWebView::class.java)?.takeIf { shadowOf(it).lastLoadedUrl != null } }
    return Triple(activity, service, jsCore)
}

internal fun <T> waitFor(find: () -> T?): T {
    repeat(200) {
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
