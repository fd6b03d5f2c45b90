package com.cyvenor.groot.third.diana

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.cyvenor.diana.Diana
import com.cyvenor.diana.remote.MiniAppIpcService
import com.cyvenor.diana.sdk.api.core.JSInterface
import com.cyvenor.diana.sdk.main.DianaAppStartupParam
import com.cyvenor.diana.sdk.main.MangoMiniAppActivity
import com.cyvenor.diana.sdk.page.view.PageWebView
import com.cyvenor.diana.sdk.provider.UserInfoProvider
import com.cyvenor.diana.sdk.service.view.ServiceWebView
import com.cyvenor.diana.sdk.utils.UserInfoUtils
import com.cyvenor.groot.gameteam.GameTeamActivity
import com.cyvenor.groot.ui.web.DianaWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.ApiServer
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The hall's JS calls the host's ext APIs (registered by DianaEntrance.initDiana) through the service's JSCore bridge. */
@RunWith(RobolectricTestRunner::class)
class HallExtApiTest {
    private val hall = "PLATFORM_ID_PLACEHOLDER"

    @Test
    fun theHallOpensAWebPageClearsAMiniAppsCacheFlagAndJoinsAGameTeamRoom() {
        val server = ApiServer.start().reset()
        server.addMiniApp(hall, "森林进化", "1.0.0", zip(
            "service/service.html" to "<script>ServiceJSBridge.publish('onServiceReady')</script>",
            "view/pages/index/index.html" to "<p>hall</p>"))
        val app = RuntimeEnvironment.getApplication()
        DianaEntrance.init(app)
        val ipc = Robolectric.buildService(MiniAppIpcService::class.java).create().get()
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MiniAppIpcService::class.java), ipc.onBind(Intent(app, MiniAppIpcService::class.java)))

        Diana.startDianaApp(app, DianaAppStartupParam.Builder().setAppId(hall).setAppType(0).build())
        val started = shadowOf(app).nextStartedActivity
        val screen = Class.forName(started.component!!.className).asSubclass(MangoMiniAppActivity::class.java)
        val activity = Robolectric.buildActivity(screen, started).setup().get()
        val service = waitFor { activity.window.decorView.find(ServiceWebView::class.java)?.takeIf { shadowOf(it).lastLoadedUrl != null } }
        val jsCore = shadowOf(service).getJavascriptInterface("JSCore") as JSInterface
        jsCore.publishHandler("onServiceReady", """{"pages":["pages/index/index"],"entryPagePath":"pages/index/index","window":{}}""", "[]")
        waitFor { activity.window.decorView.find(PageWebView::class.java)?.takeIf { shadowOf(it).lastLoadedUrl != null } }

        // ApiForIMModule: openWebview shows the page in DianaWebViewActivity for the hall.
        jsCore.invokeHandler("openWebview", """{"src":"https://h5.example/2024/forest/rank.html","hideNavigationBar":true}""", "1")
        val web = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == DianaWebViewActivity::class.java.name } }
        assertEquals("https://h5.example/2024/forest/rank.html", web.getStringExtra("src"))
        assertEquals(hall, web.getStringExtra("appId"))
        assertEquals(true, web.getBooleanExtra("hideNavigationBar", false))

        // ApiForMiniAppCache: clearCache empties the stored flag of one mini app.
        Robolectric.setupContentProvider(UserInfoProvider::class.java, app.packageName + ".diana.userInfoProvider")
        UserInfoUtils.updateSharePref(app, "mpgame02", "cached")
        assertEquals("cached", UserInfoUtils.querySharePref(app, "mpgame02"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        jsCore.invokeHandler("clearCache", """{"appid":"mpgame02"}""", "2")
        waitFor { UserInfoUtils.querySharePref(app, "mpgame02").takeIf { it.isNullOrEmpty() } }

        // ApiGameTeamModule: joinPreGameRoom opens the game team room through its preJoin link, then answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the bridge refuses a call within 2 s of the last
        jsCore.invokeHandler("joinPreGameRoom", """{"roomId":"team-9"}""", "3")
        val team = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == GameTeamActivity::class.java.name } }
        assertEquals("forestevo://preJoin?roomId=team-9", team.getStringExtra("jumpUrl"))
        waitFor { shadowOf(service).lastEvaluatedJavascript?.takeIf { it.contains("invokeCallbackHandler('3'") } }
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
