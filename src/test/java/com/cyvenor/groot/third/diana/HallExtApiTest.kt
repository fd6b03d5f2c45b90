package com.cyvenor.groot.third.diana

import android.content.Intent
import android.os.Looper
import android.view.View
import com.cyvenor.diana.sdk.provider.UserInfoProvider
import com.cyvenor.diana.sdk.utils.UserInfoUtils
import com.cyvenor.groot.gameteam.GameTeamActivity
import com.cyvenor.groot.App
import com.cyvenor.groot.ImChannelCollector
import com.cyvenor.groot.AppMediator
import com.cyvenor.groot.base.ui.MultiShareActivity
import com.cyvenor.groot.ui.web.DianaWebViewActivity
import org.junit.Assert.assertEquals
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
    fun theHallOpensAWebPageClearsAMiniAppsCacheFlagAndJoinsAGameTeamRoom() {
        val (_, service, jsCore) = startHall()
        val app = RuntimeEnvironment.getApplication()

        // ApiForIMModule: openWebview shows the page in DianaWebViewActivity for the hall.
        jsCore.invokeHandler("openWebview", """{"src":"https://h5.example/2024/forest/rank.html","hideNavigationBar":true}""", "1")
        val web = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == DianaWebViewActivity::class.java.name } }
        assertEquals("https://h5.example/2024/forest/rank.html", web.getStringExtra("src"))
        assertEquals(HALL, web.getStringExtra("appId"))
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
