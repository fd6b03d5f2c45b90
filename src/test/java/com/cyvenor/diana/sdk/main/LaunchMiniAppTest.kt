/*
 * Two Robolectric tests. The first starts the platform mini app mpgame01 through MiniAppRun, walks
 * its page stack through navigateTo, redirectTo, navigateBack, switchTab and reLaunch, then checks
 * holder screens, a scroll-locked page and the IPC unbind on close. The second checks the top
 * colour of the loading page. The first test's steps share one run, so each expected stack size
 * and top URL follows from the steps before it. Page state is read from the run activity's Page
 * fragments and loaded URLs, and the selected tab from the tab items in the window.
 */
package com.cyvenor.diana.sdk.main

import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import com.cyvenor.diana.HolderPageMainActivity
import com.cyvenor.diana.sdk.page.Page
import com.cyvenor.diana.sdk.page.view.PageWebView
import com.cyvenor.diana.sdk.ui.loading.GrootAppLoadingPage
import com.cyvenor.diana.sdk.ui.nativewidget.MiniAppTabItem
import com.cyvenor.groot.base.bean.MiniAppLoadInfo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [JsLogWebView::class])
class LaunchMiniAppTest {
    /**
     * Four pages with index as the entry. Only index and mine are in the tab bar, so detail and
     * locked lie outside it, which the refused switchTab relies on.
     */
    private val appJson = """{"pages":["pages/index/index","pages/mine/index","pages/detail/index","pages/locked/index"],"entryPagePath":"pages/index/index","window":{},
        "tabBar":{"color":"#999999","selectedColor":"#ff5000","backgroundColor":"#ffffff",
        "list":[{"pagePath":"pages/index/index","text":"大厅"},{"pagePath":"pages/mine/index","text":"我的"}]}}"""

    @Test
    fun aMiniAppIsFetchedUnzippedShowsItsFirstPageAndKeepsItsPageStack() {
        // MiniAppRun starts the app as the host does (Diana.startDianaApp) and acts as the service's JS (onServiceReady).
        // It is the platform app, whose pages HolderPageMainActivity can show.
        val run = MiniAppRun("mpgame01", platformId = "mpgame01", appJson = appJson, extraFiles = listOf("view/pages/mine/index.html" to "<p>mine</p>",
            "view/pages/locked/index.html" to "<p>locked</p>", "view/pages/locked/index.json" to """{"disableScroll":true}"""))
        val servicePage = shadowOf(run.service).lastLoadedUrl
        assertTrue(servicePage, servicePage.startsWith("file://") && servicePage.endsWith("/service/service.html"))
        // The package request is matched by its path, the appId followed by version 1.0.0.
        assertTrue(run.server.requests.any { it.startsWith("GET api.miniapp.example/pkg/mpgame01_1.0.0.zip") })
        // At start only the entry page has been loaded.
        val pageUrl = run.pageUrls().single()
        assertTrue(pageUrl, pageUrl.startsWith("file://") && pageUrl.contains("/pages/index/index.html"))
        assertNotNull(shadowOf(with(run) { run.activity.window.decorView.find(PageWebView::class.java) }!!).getJavascriptInterface("JSCore"))

        fun pages() = run.activity.supportFragmentManager.fragments.filterIsInstance<Page>()
        // Takes the part of the last loaded URL after /view/, e.g.
        // …/view/pages/detail/index.html?id=2 gives pages/detail/index.html?id=2.
        fun top() = run.pageUrls().last().substringAfter("/view/")
        // single fails if no tab, or more than one tab, is selected.
        fun selectedTab() = with(run) { run.activity.window.decorView.findAll(MiniAppTabItem::class.java) }.single { it.isSelected }.pagePath
        assertEquals("pages/index/index.html", selectedTab())

        // navigateTo pushes, redirectTo replaces the top, navigateBack pops.
        assertEquals(0, JSONObject(run.call("navigateTo", """{"url":"pages/detail/index?id=1"}""")).getInt("code"))
        assertEquals(0, JSONObject(run.call("redirectTo", """{"url":"pages/detail/index?id=2"}""")).getInt("code"))
        // index plus detail: the redirect replaced id=1 with id=2 instead of pushing.
        assertEquals(2 to "pages/detail/index.html?id=2", pages().size to top())
        assertEquals(0, JSONObject(run.call("navigateBack", """{"delta":1}""")).getInt("code"))
        assertEquals(1 to "pages/index/index.html", pages().size to top())

        // switchTab drops the pages above the tab page and shows the chosen tab; a page outside the tab bar is refused.
        run.call("navigateTo", """{"url":"pages/detail/index?id=3"}""")
        assertEquals(0, JSONObject(run.call("switchTab", """{"url":"pages/mine/index"}""")).getInt("code"))
        // The stack was index plus detail id=3, and switchTab leaves only mine.
        assertEquals(1 to "pages/mine/index.html", pages().size to top())
        assertEquals("pages/mine/index.html", selectedTab())
        // Only a nonzero code is required for the refusal.
        assertNotEquals(0, JSONObject(run.call("switchTab", """{"url":"pages/detail/index"}""")).getInt("code"))

        // reLaunch leaves the opened page alone on the stack.
        run.call("navigateTo", """{"url":"pages/detail/index?id=4"}""")
        assertEquals(0, JSONObject(run.call("reLaunch", """{"url":"pages/detail/index?id=9"}""")).getInt("code"))
        // The stack was mine plus detail id=4, and reLaunch leaves only detail id=9.
        assertEquals(1 to "pages/detail/index.html?id=9", pages().size to top())

        // A holder screen shows another page of the running platform app; the app's own stack stays.
        val holder = Robolectric.buildActivity(HolderPageMainActivity::class.java,
            Intent(run.app, HolderPageMainActivity::class.java).putExtra(HolderPageMainActivity.getParamsKey(), """{"url":"pages/detail/index.html?id=5"}""")).setup().get()
        // 600 ms of main-looper time lets the holder load its page before it is searched.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        val held = run.waitFor { with(run) { holder.window.decorView.find(PageWebView::class.java) }?.let { shadowOf(it).lastLoadedUrl } }
        assertTrue(held, held.contains("/pages/detail/index.html") && held.endsWith("?id=5"))
        assertEquals(1 to "pages/detail/index.html?id=9", pages().size to top())

        // A holder screen closed before its page opens leaves no page with the platform app.
        val platform = MiniAppProcess.getInstance().getDianaView("mpgame01")
        // The platform view's page-manager count is taken before a holder is created and destroyed
        // without ever idling, so its page never opens.
        val registered = platform.pageManagerMap.size
        Robolectric.buildActivity(HolderPageMainActivity::class.java,
            Intent(run.app, HolderPageMainActivity::class.java).putExtra(HolderPageMainActivity.getParamsKey(), """{"url":"pages/detail/index.html?id=6"}""")).setup().pause().stop().destroy()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600))
        assertEquals(registered, platform.pageManagerMap.size)
        // A page whose config disables scrolling stays at the top; a page redirected to in its place scrolls again.
        run.call("navigateTo", """{"url":"pages/locked/index"}""")
        // locked's config disables scrolling, so scrollTo(0, 40) leaves scrollY at 0.
        pages().last().webView.scrollTo(0, 40)
        assertEquals(0, pages().last().webView.scrollY)
        assertEquals(0, JSONObject(run.call("redirectTo", """{"url":"pages/mine/index"}""")).getInt("code"))
        pages().last().webView.scrollTo(0, 40)
        // mine has no such config, so the same scroll takes effect.
        assertEquals(40, pages().last().webView.scrollY)

        // Closing the app, as its quit confirmation does, unbinds its connection to the IPC service.
        val connection = MiniAppProcess.getInstance().getRuntime("mpgame01").ipcClient.serviceConnection
        assertNotNull(connection)
        platform.closeSelf(false)
        // Idling runs the posted close work before the lists are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(shadowOf(run.app).unboundServiceConnections.contains(connection))
        assertTrue(!shadowOf(run.app).boundServiceConnections.contains(connection))
    }

    @Test
    fun theLoadingPageOfThePlatformAppTakesTheTopColorOfItsLoadInfo() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // A plain Activity hosts the loading page, so only setLoadingStyle affects its background.
        val loading = GrootAppLoadingPage(activity).also { activity.setContentView(it) }
        loading.setLoadingStyle(MiniAppLoadInfo().apply { topColor = "#ff0000" })
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val top = (loading.background as StateListDrawable).current as GradientDrawable
        // The background is a StateListDrawable whose current state is a gradient. Its first
        // colour, the top, must equal #ff0000, which is Color.RED.
        assertEquals(Color.RED, top.colors!![0])
    }
}
