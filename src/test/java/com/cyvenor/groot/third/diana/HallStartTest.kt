package com.cyvenor.groot.third.diana

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenor.im.sdk.manager.MgImSdk
import com.cyvenor.im.sdk.mqtt.ImServer
import com.cyvenor.im.sdk.service.MgMqttService
import com.cyvenor.diana.sdk.main.DianaAppStartupParam
import com.cyvenor.diana.sdk.main.MiniAppRun
import com.cyvenor.diana.sdk.main.n.MangoMPMActivity1
import com.cyvenor.diana.sdk.ui.nativewidget.MiniAppTabBar
import com.cyvenor.diana.sdk.page.view.PageWebView
import com.cyvenor.diana.sdk.api.core.JSInterface
import com.cyvenor.diana.sdk.ui.nativewidget.MiniAppTabItem
import android.view.ViewGroup
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.bean.PopupBean
import com.cyvenor.groot.im.ui.contacts.IMContactsActivity
import com.cyvenor.groot.scheme.SchemeParserActivity
import com.cyvenor.groot.ui.StartupSwipeDialogFragment
import com.cyvenor.groot.ui.splash.SplashActivity
import com.google.gson.JsonObject
import com.zhpan.bannerview.BannerViewPager
import org.junit.Assert.assertTrue
import stubs.server.ApiServer
import android.os.Looper
import android.view.View
import android.content.ComponentName
import com.cyvenor.diana.sdk.loader.MiniAppLoader
import com.cyvenor.diana.sdk.utils.UserInfoUtils
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.base.GrootBaseCacheData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import com.cyvenor.groot.gameteam.GameTeamActivity
import com.cyvenor.groot.App
import com.cyvenor.groot.im.ui.g.GroupChatActivity
import com.cyvenor.im.sdk.base.IM
import com.cyvenor.groot.ImChannelCollector
import com.cyvenor.groot.AppMediator
import com.cyvenor.groot.base.ui.MultiShareActivity
import com.cyvenor.groot.ui.web.DianaWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The hall from the program's start, in a JVM of its own (the container and the login are process-wide): the start-up banner, a tapped push routed, a received chat in the message tab a tap shows and the share sheet's recent contacts, launchApp at once, a tab tap keeping the hall's title, the authorize dialog with the player's picture, the hall's logout. */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class HallStartTest {
    @Test
    fun theHallALoginOpensShowsTheBannerRoutesATappedPushAndLaunchesAMiniAppAtOnce() {
        val server = ApiServer.start().reset()
        val im = stubs.server.ImServer.start().reset()
        server.popupBanners += JsonObject().apply {
            addProperty("id", 21); addProperty("title", "活动"); addProperty("bannerImg", "https://images.example/banner/21.png")
            addProperty("url", "https://h5.example/2024/activity/21")
        }
        val (hall, service, jsCore) = startFromSplash("13800138091", server)
        val app = RuntimeEnvironment.getApplication()
        assertEquals(MangoMPMActivity1::class.java, hall.javaClass)

        // The hall's launch counts it alive: the start-up banner shows over it.
        val banner = waitFor { hall.supportFragmentManager.findFragmentByTag(StartupSwipeDialogFragment.TAG) as? StartupSwipeDialogFragment }
        assertEquals(listOf(21), waitFor { banner.view?.findViewById<BannerViewPager<PopupBean>>(com.cyvenor.groot.R.id.banner_view)?.getData()?.map { it.id } })

        // A push tapped while the hall runs is routed to its screen.
        while (shadowOf(app).nextStartedActivity != null) Unit
        val push = Intent(Intent.ACTION_VIEW, Uri.parse("forestevo://push")).setClass(app, SchemeParserActivity::class.java)
            .putExtra("payload", """{"type":2,"content":"forestevo://push/contacts?pageIndex=2"}""")
        Robolectric.buildActivity(SchemeParserActivity::class.java, push).setup()
        val routed = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className != SplashActivity::class.java.name } }
        assertEquals(IMContactsActivity::class.java.name, routed.component!!.className)

        // launchApp opens another mini app on the first call.
        server.addMiniApp("mpapis02", "第二个小程序", "2.0.0", MiniAppRun.zip("service/service.html" to "<p/>"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        jsCore.invokeHandler("launchApp", """{"url":"mgmini://open?appid=mpapis02&path=pages/index/index"}""", "9")
        val second = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.hasExtra("bundle") } }
        assertEquals("mpapis02", second.getBundleExtra("bundle")!!.apply { classLoader = DianaAppStartupParam::class.java.classLoader }
            .getParcelable<DianaAppStartupParam>("options")!!.appId)
        waitFor { shadowOf(service).lastEvaluatedJavascript?.takeIf { it.contains("invokeCallbackHandler('9'") } }

        // n3 wrote while the player was away: the IM login's offline pull makes it a chat, named by n3's nickname.
        val me = LoginUser.instance.userInfo!!.playerId!!
        im.push(me, ImServer.msg(0, "n3", me, 1, "missed you", 6000, System.currentTimeMillis()).toByteArray())
        // The IM login the app login starts (App.imModuleLogin): the system creates the IM service, the network is up.
        val imService = waitFor { shadowOf(app).nextStartedService?.takeIf { it.component?.className == MgMqttService::class.java.name } }
        Robolectric.buildService(MgMqttService::class.java, imService).create()
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitFor { MgImSdk.getInstance().isLoginStatus.takeIf { it } }
        // A message received while the hall runs (after the login's offline pull) is listed by its message tab.
        waitFor { im.received.takeIf { "9 $me" in it } }
        im.push(me, ImServer.msg(0, "n2", me, 1, "are you there?", 6001, System.currentTimeMillis()).toByteArray())
        // One tap on the tab bar's 消息 shows the message tab; a second tap at once is a double tap, told to the hall's service.
        val tabs = waitFor { hall.window.decorView.find(MiniAppTabBar::class.java) }.findViewById<ViewGroup>(com.cyvenor.diana.R.id.ll_tab_bar_container)
        val messageTab = (0 until tabs.childCount).map { tabs.getChildAt(it) as MiniAppTabItem }.single { it.pagePath.startsWith("pages/relation/index") }
        assertTrue(hall.findViewById<RecyclerView>(com.cyvenor.groot.im.R.id.rv_session)?.isShown != true)
        // The hall page's JS tells its view is ready, which lets the tab bar take taps.
        val page = shadowOf(hall.window.decorView.find(PageWebView::class.java)).getJavascriptInterface("JSCore") as JSInterface
        page.publishHandler("onViewReady", """{"path":"pages/index/index","config":{"navigationBarTitleText":"森林大厅"}}""", "[]")
        shadowOf(Looper.getMainLooper()).idle()
        messageTab.performClick()
        val list = waitFor { hall.findViewById<RecyclerView>(com.cyvenor.groot.im.R.id.rv_session)?.takeIf { it.isShown } }
        messageTab.performClick()
        assertTrue(shadowOf(service).lastEvaluatedJavascript.toString(), shadowOf(service).lastEvaluatedJavascript?.contains("onTabBarDoubleTap") == true)
        waitFor { list.measure(0, 0); list.layout(0, 0, 1080, 1920); (0 until list.childCount).firstOrNull { list.getChildAt(it).findViewById<TextView>(com.cyvenor.groot.im.R.id.tv_msg)?.text.toString() == "are you there?" } }
        // A group the player is in writes for the first time (its message, pushed, names the group by its code): one row, by the group's name, also once the list reloads.
        stubs.server.ImChatApi.group(81, "im-g81", "Team 81", "", "n3", "n3", me)
        im.join("im-g81", me, "")
        im.send(IM.RawMsg.newBuilder().setCommand(IM.CMD_TYPE.CMD_MSG_GROUP).setData(IM.GroupMsgReq.newBuilder().addMsgs(ImServer.msg(0, "n3", "im-g81", 3, "hi team", 0, System.currentTimeMillis())
            .toBuilder().setSenderInfo("""{"gcode":"81"}""")).build().toByteString()).build().toByteArray())
        val names = { list.measure(0, 0); list.layout(0, 0, 1080, 1920); (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(com.cyvenor.groot.im.R.id.nickname).text.toString() } }
        waitFor { names().takeIf { "Team 81" in it } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(names().toString(), 1, names().count { it == "Team 81" })
        androidx.fragment.app.FragmentManager.findFragment<com.cyvenor.groot.im.ui.MessageListFragment>(list).checkFragmentVisible()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitFor { names().takeIf { it.count { n -> n == "Team 81" } == 1 && "世界频道" in it } }
        com.cyvenor.groot.voice.layOutWindow(hall.window.decorView)
        com.cyvenor.groot.drawPng(java.io.File("target/hall-message-list.png"), hall.window.decorView)
        // The share sheet opened for the hall offers the chats among its recent contacts, by nickname, the group by its name.
        val share = Intent(app, MultiShareActivity::class.java).putExtra("appId", HALL).putExtra("inviteOption", """{"inviteCode":"K7","copyText":"join K7"}""")
        val sheet = Robolectric.buildActivity(MultiShareActivity::class.java, share).setup().get()
        val friends = sheet.findViewById<RecyclerView>(com.cyvenor.groot.base.R.id.recyclerViewFriends)
        waitFor { friends.measure(0, 0); friends.layout(0, 0, 1080, 300)
            (0 until friends.childCount).map { friends.getChildAt(it).findViewById<TextView>(com.cyvenor.groot.base.R.id.tv_title)?.text.toString() }.takeIf { it.containsAll(listOf("nick-n2", "nick-n3", "Team 81")) } }
        // Each contact's avatar is loaded before the sheet is drawn.
        waitFor { (0 until friends.childCount).all { friends.getChildAt(it).findViewById<android.widget.ImageView>(com.cyvenor.groot.base.R.id.iv_icon).drawable != null }.takeIf { it } }
        com.cyvenor.groot.voice.layOutWindow(sheet.window.decorView)
        com.cyvenor.groot.drawPng(java.io.File("target/hall-share-contacts.png"), sheet.window.decorView)

        // One tap on the group's row, then on the world channel's, opens that chat: its title, its history, and a message sent there reaches the server.
        for ((name, gid, said) in listOf(Triple("Team 81", "im-g81", "hi team"), Triple("世界频道", stubs.server.ImChatApi.WORLD_IM_GROUP_ID, null))) {
            (0 until list.childCount).map { list.getChildAt(it) }.single { it.findViewById<TextView>(com.cyvenor.groot.im.R.id.nickname).text.toString() == name }
                .findViewById<View>(com.cyvenor.groot.im.R.id.content).performClick()
            val opened = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == GroupChatActivity::class.java.name } }
            val chat = com.cyvenor.groot.im.ComposeNodes(Robolectric.buildActivity(GroupChatActivity::class.java, opened).setup().get())
            assertNotNull(chat.waitForText { it.startsWith(name) })
            if (said != null) assertNotNull(chat.waitForText { it == said })
            chat.type("hello $gid")
            chat.click("发送")
            waitFor { im.groupHistory[gid].orEmpty().map { IM.CommonMsg.parseFrom(it) }.firstOrNull { it.senderUid == me && it.msgContent == "hello $gid" } }
            chat.draw("hall-row-chat-$gid")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        // One tap on 大厅, past the tab bar's 400 ms throttle, brings the hall back under its own title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        (0 until tabs.childCount).map { tabs.getChildAt(it) as MiniAppTabItem }.single { it.pagePath.startsWith("pages/index/index") }.performClick()
        assertEquals("森林大厅", hall.findViewById<TextView>(com.cyvenor.diana.R.id.tv_title_bar_title).text.toString())
        // The hall asks for the player's profile: the authorize dialog shows the player's picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        jsCore.invokeHandler("authorize", """{"scope":"scope.userProfile"}""", "11")
        val ask = waitFor { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(com.cyvenor.diana.R.id.permission_auth_avatar) != null } }
        val avatar = ask.findViewById<android.widget.ImageView>(com.cyvenor.diana.R.id.permission_auth_avatar)
        waitFor { (avatar.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as? com.bumptech.glide.request.Request)?.isComplete?.takeIf { it } }
        com.cyvenor.groot.voice.layOutWindow(ask.window!!.decorView)
        com.cyvenor.groot.drawPng(java.io.File("target/hall-authorize.png"), ask.window!!.decorView)
        ask.findViewById<View>(com.cyvenor.diana.R.id.permission_base_confirm).performClick()
        waitFor { shadowOf(service).lastEvaluatedJavascript?.takeIf { it.contains("invokeCallbackHandler('11'") } }

        // The hall's logout API (answered 10001 while the hall ran under another id) logs the player out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        jsCore.invokeHandler("logout", "{}", "10")
        waitFor { LoginUser.instance.token.takeIf { it.isEmpty() } }
    }
}
