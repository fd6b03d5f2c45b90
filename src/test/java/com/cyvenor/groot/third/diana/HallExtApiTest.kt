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
import com.cyvenor.groot.ImChannelCollector
import com.cyvenor.groot.AppMediator
import com.cyvenor.groot.base.ui.MultiShareActivity
import com.cyvenor.groot.ui.web.DianaWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The hall's JS calls the host's ext APIs (registered by DianaEntrance.initDiana) through the service's JSCore bridge. */
@RunWith(RobolectricTestRunner::class)
class HallExtApiTest {
    @Test
    fun aHallLoadReleasedAsItReportsItsStartEndsQuietlyInsteadOfCrashingTheLoader() {
        val app = RuntimeEnvironment.getApplication()
        lateinit var loader: MiniAppLoader
        loader = MiniAppLoader(app, object : MiniAppLoader.LoaderCallback {
            // The hall's view is destroyed on the main thread (DianaView releases its loader) just as the load reports its start.
            override fun onProgress(progress: Int, sofarSize: Long, totalSize: Long) = loader.release()
            override fun onFinished(succeeded: Boolean, updateState: Short) {}
            override fun onMessage(message: String?) {}
        })
        assertEquals(false, loader.doInBackground(HALL, "1.0.0", "", "https://api.miniapp.example/pkg/${HALL}_1.0.0.zip", "0"))
    }

    @Test
    fun theHallOpensAWebPageClearsAMiniAppsCacheJoinsAGameTeamRoomAndReadsItsEmojiPacks() {
        val (activity, service, jsCore) = startHall()
        val app = RuntimeEnvironment.getApplication()

        // ApiForIMModule: openWebview shows the page in DianaWebViewActivity for the hall.
        jsCore.invokeHandler("openWebview", """{"src":"https://h5.example/2024/forest/rank.html","hideNavigationBar":true}""", "1")
        val web = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == DianaWebViewActivity::class.java.name } }
        assertEquals("https://h5.example/2024/forest/rank.html", web.getStringExtra("src"))
        assertEquals(HALL, web.getStringExtra("appId"))
        assertEquals(true, web.getBooleanExtra("hideNavigationBar", false))

        // ApiForMiniAppCache: clearCache drops the hall's unzipped mark, so the loader's next load fetches and unzips it afresh.
        fun load() = MiniAppLoader(app, object : MiniAppLoader.LoaderCallback {
            override fun onProgress(progress: Int, sofarSize: Long, totalSize: Long) {}
            override fun onFinished(succeeded: Boolean, updateState: Short) {}
            override fun onMessage(message: String?) {}
        }).run { checkAndLoad(HALL, "1.0.0", "", "https://api.miniapp.example/pkg/${HALL}_1.0.0.zip", "0") to updateState }
        assertEquals(true to 1.toShort(), load())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        jsCore.invokeHandler("clearCache", """{"appid":"$HALL"}""", "2")
        waitFor { UserInfoUtils.getZipState(app, HALL).takeIf { it.isEmpty() } }
        assertEquals(true to 0.toShort(), load())

        // ApiGameTeamModule: joinPreGameRoom opens the game team room through its preJoin link, then answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the bridge refuses a call within 2 s of the last
        jsCore.invokeHandler("joinPreGameRoom", """{"roomId":"team-9"}""", "3")
        val team = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == GameTeamActivity::class.java.name } }
        assertEquals("forestevo://preJoin?roomId=team-9", team.getStringExtra("jumpUrl"))
        waitFor { shadowOf(service).lastEvaluatedJavascript?.takeIf { it.contains("invokeCallbackHandler('3'") } }
        // minimizePreGameRoom: the room's float window goes into the hall page's content, found by the id GameTeamManager looks up, over its tab bar.
        val content = activity.findViewById<android.widget.RelativeLayout>(com.cyvenor.groot.base.R.id.diana_page_content)
        assertTrue(content.findViewById<View>(com.cyvenor.groot.base.R.id.ll_page_tabbar_layout).parent == content)
        val room = Robolectric.buildActivity(GameTeamActivity::class.java, team).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        jsCore.invokeHandler("minimizePreGameRoom", "{}", "5")
        waitFor { room.get().takeIf { it.isFinishing } }
        room.pause().stop().destroy() // the system destroys the finished room
        assertTrue(content.findViewById<View>(com.cyvenor.groot.gameteam.R.id.game_team_web_container) is com.cyvenor.groot.gameteam.view.GameTeamFloatWindowView)

        // ApiForIMModule: getEmojiPacksByCodes gives a pack the player owns its expiry, once the login has fetched the player's packs.
        val packs = AppDatabase.getInstance(app).emojiPackDao()
        runBlocking(Dispatchers.IO) { GrootBaseCacheData.loadEmojiResource() } // the start stores the pack list, before any login
        waitFor { runBlocking(Dispatchers.IO) { packs.queryPack("pk_vip") } }
        runBlocking(Dispatchers.IO) { GrootBaseCacheData.loadUserEmojiPackExpired() } // the login's step (GrootBaseModule.refreshUserInfo)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        jsCore.invokeHandler("getEmojiPacksByCodes", """{"packCodes":["pk_vip"]}""", "4")
        val emoji = waitFor { shadowOf(service).lastEvaluatedJavascript?.takeIf { it.contains("invokeCallbackHandler('4'") } }
        assertTrue(emoji, emoji.contains("""\"expireAt\":1893456000000"""))

        // A tapped IM message reaches the hall through the app's IM channel collector (App.communicateWithImChannel).
        kotlinx.coroutines.runBlocking {
            ImChannelCollector(app as App).emit(android.os.Bundle().apply { putString("type", "onIMMessageClick"); putString("data", """{"roomId":"room-7"}""") })
        }
        waitFor { shadowOf(service).lastEvaluatedJavascript?.takeIf { it.contains("onIMMessageClick") && it.contains("room-7") } }

        // The share sheet's copy row, opened for the hall, tells the hall (MultiShareActivity -> sendCopyMessage).
        AppMediator.registerMediators(app) // as App.initSdks does in the main process
        val share = Intent(app, MultiShareActivity::class.java).putExtra("appId", HALL).putExtra("inviteOption", """{"inviteCode":"K7","copyText":"join K7"}""")
        Robolectric.buildActivity(MultiShareActivity::class.java, share).setup().get().findViewById<View>(com.cyvenor.groot.base.R.id.tv_copy).performClick()
        waitFor { shadowOf(service).lastEvaluatedJavascript?.takeIf { it.contains("onMultiFunctionMenuCallback") && it.contains("copy") } }
    }
}
