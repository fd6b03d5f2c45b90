package com.cyvenor.groot.third.diana

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cyvenor.adv.render.reward.IncentiveLeaveDialog
import com.cyvenor.groot.AppMediator
import com.cyvenor.groot.R
import com.cyvenor.groot.base.ui.ReceivedDialogComponent
import com.cyvenor.groot.ui.reward.RewardVideoAdActivity
import com.cyvenor.groot.voice.ui.view.gift.GiftPropBottomDialog
import com.teltenix.ssp.AdSdkTestSupport
import org.json.JSONObject
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import standin.adserver.AdServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.cyvenor.groot.im.ui.flash.FlashMatchActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The hall's JS asks for the running party room and flash chat and opens the host's modals and a reward ad (ext APIs of DianaEntrance.initDiana). */
@RunWith(RobolectricTestRunner::class)
class HallModalsTest {
    @Test
    fun theHallAsksForItsRoomAndFlashChatShowsPropsInputAndGiftsAndOpensARewardAd() {
        val (activity, service, jsCore) = startHall()
        val app = RuntimeEnvironment.getApplication()
        fun answer(id: String) = waitFor { shadowOf(service).lastEvaluatedJavascript?.takeIf { it.contains("invokeCallbackHandler('$id'") } }
        fun call(name: String, data: String, id: String): String {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the bridge refuses a call within 2 s of the last
            jsCore.invokeHandler(name, data, id)
            return answer(id)
        }

        // ApiForVoiceRoomModule: getCurrentPartyRoom answers, with no room while none runs.
        assertTrue(call("getCurrentPartyRoom", "{}", "11").endsWith("""'{\"code\":0,\"msg\":\"\"}')"""))

        // ApiForFlashChatModule: no flash chat is suspended; minimizeFlashChat opens the match screen.
        assertTrue(call("getCurrentFlashChat", "{}", "12").contains("""\"data\":{\"suspended\":false}"""))
        call("minimizeFlashChat", "{}", "13")
        assertEquals(FlashMatchActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)

        // ForestUiModule: showPropsModal shows the props dialog and answers once it is closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        jsCore.invokeHandler("showPropsModal", """{"props":[{"durationType":1,"icon":"","propDesc":"7 days","propId":"p1","propLevel":1,"propName":"Crown","propNum":2,"propType":1}]}""", "14")
        val props = waitFor { activity.supportFragmentManager.findFragmentByTag("ReceivedDialogComponent") as? ReceivedDialogComponent }
        props.dismiss()
        answer("14")

        // ApiMediaInputModal: the rich input hands back what was typed; closeRichInputModal takes it away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        jsCore.invokeHandler("showRichInputModal", "{}", "15")
        val input = waitFor { activity.window.decorView.find(MediaInputPopView::class.java) }
        input.findViewById<EditText>(R.id.et_input).setText("hello hall")
        input.findViewById<View>(R.id.tv_send).performClick()
        assertTrue(answer("15").contains("""\"cancel\":false,\"text\":\"hello hall\""""))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        jsCore.invokeHandler("showRichInputModal", "{}", "16")
        val again = waitFor { activity.window.decorView.find(MediaInputPopView::class.java) }
        call("closeRichInputModal", "{}", "17")
        assertEquals(null, again.parent)

        // ApiForSendGiftModule: showGiftModal opens the gift panel for the player, closeGiftModal closes it.
        AppMediator.registerMediators(app) // as App.initSdks does in the main process
        call("showGiftModal", """{"playerId":"p-7","avatar":"https://img.example/a.png","nickname":"Mori","sendSource":1}""", "18")
        waitFor { activity.supportFragmentManager.findFragmentByTag(GiftPropBottomDialog.dialogTag()) as? GiftPropBottomDialog }
        call("closeGiftModal", "{}", "19")
        waitFor { (activity.supportFragmentManager.findFragmentByTag(GiftPropBottomDialog.dialogTag()) == null).takeIf { it } }

        // ApiForRewardAdModule: create, then show opens the ad screen, which asks the ad server. The countdown tells the time
        // left; a close before the end offers the retain dialog, whose left button keeps watching; the reward comes at the end,
        // closing then reaches the hall as close with isEnded, and the show sent its impression once.
        val ads = AdServer()
        try {
            AdSdkTestSupport.initAgainst(ads)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/creative/9001.mp4"), ShadowMediaPlayer.MediaInfo(15_000, 0))
            val created = JSONObject(jsCore.invokeHandlerSync("createRewardedVideoAd", """{"adUnitId":"9000181"}"""))
            val id = created.optString("data")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            jsCore.invokeHandler("operateRewardedVideoAd", """{"id":"$id","type":"show"}""", "20")
            val start = waitFor { shadowOf(activity).nextStartedActivityForResult?.takeIf { it.intent.component?.className == RewardVideoAdActivity::class.java.name } }
            assertEquals("9000181", start.intent.getStringExtra("Post_id_key"))
            val ad = Robolectric.buildActivity(RewardVideoAdActivity::class.java, start.intent).setup().get()
            fun countdown() = ad.findViewById<TextView>(com.teltenix.R.id.mgmi_play_control_time)?.text.toString()
            // The ad loads from the ad server in real time; the countdown shows once its video plays.
            AdSdkTestSupport.waitFor { countdown().endsWith("秒后获得奖励") }
            assertTrue(countdown(), Regex("([1-9]|1[0-5])秒后获得奖励").matches(countdown()))
            ad.findViewById<View>(com.teltenix.R.id.close).performClick()
            val retain = ShadowDialog.getLatestDialog() as IncentiveLeaveDialog
            assertTrue(retain.isShowing)
            retain.leftButton.performClick()
            assertFalse(retain.isShowing || ad.isFinishing)
            // The video plays to its end (the reward view then shows its center bar); the viewer closes it. Bound by steps,
            // not time: the 15 s video needs 150 steps of 100 ms however slow the machine is.
            var steps = 0
            while (ad.findViewById<View>(com.teltenix.R.id.center_bar)?.visibility != View.VISIBLE && steps++ < 600) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
            assertEquals("已获得奖励", countdown())
            ad.findViewById<View>(com.teltenix.R.id.close).performClick()
            AdSdkTestSupport.waitFor { ad.isFinishing }
            assertTrue(ad.isFinishing)
            assertTrue(ads.hits.any { it.path == "/app/reward" })
            shadowOf(activity).receiveResult(start.intent, shadowOf(ad).resultCode, shadowOf(ad).resultIntent)
            val event = waitFor { shadowOf(service).lastEvaluatedJavascript?.takeIf { it.contains("onRewardedVideoAddEvent") } }
            assertTrue(event, event.contains(id) && event.contains("""\"type\":\"close\"""") && event.contains("""\"isEnded\":true"""))
            assertEquals(1, ads.hits.count { it.path == "/track/imp" && it.query == "ad=9001" })
        } finally {
            AdSdkTestSupport.tearDown(ads)
        }
    }
}
