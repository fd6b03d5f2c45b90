package com.cyvenor.diana.sdk.main

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import org.robolectric.RuntimeEnvironment
import com.cyvenor.diana.Diana
import com.cyvenor.diana.remote.MiniAppIpcService
import com.cyvenor.diana.remote.open.IDianaCommonParamService
import com.cyvenor.diana.sdk.api.core.JSInterface
import com.cyvenor.diana.sdk.page.Page
import com.cyvenor.diana.sdk.page.view.PageWebView
import com.cyvenor.diana.sdk.service.view.ServiceWebView
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.ApiServer
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The host's common parameters as the app gives them: only the platform app runs in the main process. */
class HostCommonParams : IDianaCommonParamService {
    override fun tabTabClick(count: Int, name: String?) = false
    override fun isThirdLibPrepared(params: Bundle?) = true
    override fun getDeviceId(context: Context?) = "did-test"
    override fun getAndroidId(context: Context?) = "aid-test"
    override fun getOaId() = "oaid"
    override fun onNativePageShow(page: Page?, pageName: String?, bundle: Bundle?) {}
    override fun getNativePage(page: Page?, pageName: String?, bundle: Bundle?): Fragment = Fragment()
    override fun isMainProcess(tag: String?) = tag == "PLATFORM_ID_PLACEHOLDER"
    override fun goAndCheckAppUpdate() {}
    override fun getRCH() = ""
    override fun getReportSrc() = "mgtv"
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LaunchMiniAppTest {
    private val appId = "mpgame01"

    @Test
    fun aMiniAppIsFetchedUnzippedAndShowsItsFirstPageOnceTheServiceIsReady() {
        val server = ApiServer.start().reset()
        server.addMiniApp(appId, "测试小程序", "1.0.3", zip(
            "service/service.html" to "<script>ServiceJSBridge.publish('onServiceReady')</script>",
            "view/pages/index/index.html" to "<p>home</p>"))
        val app = RuntimeEnvironment.getApplication()
        Diana.register(IDianaCommonParamService::class.java, HostCommonParams::class.java)
        Diana.init(app, DianaConfig.Builder().setHostName("hostapp").setHostVersion("1.0.0")
            .setBundle(Bundle().apply { putString("platformId", "PLATFORM_ID_PLACEHOLDER") }).build())
        val ipc = Robolectric.buildService(MiniAppIpcService::class.java).create().get()
        // One connection per bind, delivered at once, as the system does for the app's own process.
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MiniAppIpcService::class.java), ipc.onBind(Intent(app, MiniAppIpcService::class.java)))

        Diana.startDianaApp(app, DianaAppStartupParam.Builder().setAppId(appId).setAppType(0).build())
        val started = shadowOf(app).nextStartedActivity
        val screen = Class.forName(started.component!!.className).asSubclass(MangoMiniAppActivity::class.java)
        val activity = Robolectric.buildActivity(screen, started).setup().get()

        val service = waitFor { activity.window.decorView.find(ServiceWebView::class.java)?.takeIf { shadowOf(it).lastLoadedUrl != null } }
        val servicePage = shadowOf(service).lastLoadedUrl
        assertTrue(servicePage, servicePage.startsWith("file://") && servicePage.endsWith("/service/service.html"))
        assertTrue(server.requests.any { it.startsWith("GET api.miniapp.example/pkg/${appId}_1.0.3.zip") })

        // The service's JS announces it is ready with the app's global config.
        val jsCore = shadowOf(service).getJavascriptInterface("JSCore") as JSInterface
        jsCore.publishHandler("onServiceReady", """{"pages":["pages/index/index"],"entryPagePath":"pages/index/index","window":{}}""", "[]")

        val page = waitFor { activity.window.decorView.find(PageWebView::class.java)?.takeIf { shadowOf(it).lastLoadedUrl != null } }
        val pageUrl = shadowOf(page).lastLoadedUrl
        assertTrue(pageUrl, pageUrl.startsWith("file://") && pageUrl.contains("/pages/index/index.html"))
        assertNotNull(shadowOf(page).getJavascriptInterface("JSCore"))
    }

    private fun <T> waitFor(find: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            find()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    private fun <T : View> View.find(type: Class<T>): T? {
        if (type.isInstance(this)) return type.cast(this)
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(type)?.let { return it }
        return null
    }

    private fun zip(vararg files: Pair<String, String>): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { out ->
            files.forEach { (name, text) ->
                out.putNextEntry(ZipEntry(name))
                out.write(text.toByteArray())
                out.closeEntry()
            }
        }
        return bytes.toByteArray()
    }
}
