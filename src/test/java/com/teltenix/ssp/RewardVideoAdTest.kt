/*
 * Drives a reward video from load to reward against the local AdServer, with Robolectric's native
 * graphics so screens can be drawn. The config is applied twice before the load, so the second
 * start reads the bidder switches the first one stored. The listener records every callback in
 * events and shows the ad as soon as it loads. The test waits for exposure, flips the sound and
 * checks icon and volume, opens and dismisses the retain dialog, waits for close or reward, then
 * checks the /app/reward request and the exact callback order.
 */
package com.teltenix.ssp

import android.app.Activity
import android.app.Application
import android.graphics.drawable.GradientDrawable
import android.widget.FrameLayout
import android.widget.ImageView
import com.cyvenor.adv.render.reward.IncentiveLeaveDialog
import com.cyvenor.groot.voice.drawScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.adserver.AdServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RewardVideoAdTest {
    private val server = AdServer()

    @After
    fun tearDown() {
        AdSdkTestSupport.tearDown(server)
    }

    @Test
    fun rewardVideoFromTheAdServerPlaysToTheEndAndGrantsTheReward() {
        // The config names Pangle and GDT as reward bidders for this slot; on the next start both SDKs are started.
        val reward = "{\"nt_reward\":[{\"aid\":\"r-1\",\"ad_type\":\"1\",\"lm_pid\":[\"9000181\"]}]}"
        repeat(2) { AdSdkTestSupport.initAgainst(server, "\"toutiao\":1,\"ylh\":1,\"toutiao_bd\":$reward,\"ylh_bd\":$reward,") }

        // The stored creative's video: 15 s, ready at once.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
            org.robolectric.shadows.util.DataSource.toDataSource("http://127.0.0.1/creative/9001.mp4"),
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(15_000, 0))
        // Every MediaPlayer created is collected so its volume can be read from its shadow;
        // players.single() below needs exactly one.
        val players = mutableListOf<android.media.MediaPlayer>()
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity)
        activity.setContentView(container)
        val events = mutableListOf<String>()
        val ad = RewardVideoAd(activity)
        ad.loadAd(AdSlotInfo.Builder().setPosID("9000181").setAppId("603413").build(), container, object : IncentiveListener {
            // The only call to showAd in this test, made from the load callback itself.
            override fun onADLoaded() { events += "loaded"; ad.showAd() }
            override fun onADExposure() { events += "exposure" }
            override fun onADClicked() { events += "clicked" }
            override fun onRewardArrived(isRewardValid: Boolean) { events += "reward:$isRewardValid" }
            override fun onADClosed() { events += "closed" }
            override fun onADComplete() { events += "complete" }
            override fun onRenderFail(error: AdError) { events += "renderFail:${error.errorCode}" }
            override fun onNoAd(error: AdError) { events += "noAd:${error.errorCode}" }
        })
        // A no-ad or render failure also ends the wait, so a failed load doesn't hold the test for
        // 60 s; the final event assert then reports it.
        AdSdkTestSupport.waitFor { events.contains("exposure") || events.any { it.startsWith("noAd") || it.startsWith("renderFail") } }
        // While it plays, a tap on the sound icon switches the sound (the ad starts muted), and the icon shows it.
        val mute = container.findViewById<ImageView>(com.teltenix.R.id.mgmi_play_control_mute)
        // Reads the icon's fill colour; the cast and !! throw unless the icon is a
        // GradientDrawable with a colour set.
        fun soundIcon() = (mute.drawable as GradientDrawable).color!!.defaultColor
        val before = soundIcon()
        mute.performClick()
        assertNotEquals(before, soundIcon())
        // The tap turns the sound on: the video plays at full volume.
        assertEquals(1f, org.robolectric.Shadows.shadowOf(players.single()).leftVolume, 0f)
        drawScreen(container, "reward-sound-tapped")
        // Closing it before its end asks the user to stay (the retain dialog); the user keeps watching.
        container.findViewById<android.view.View>(com.teltenix.R.id.close).performClick()
        // The cast throws if the latest dialog is of another kind.
        val retain = ShadowDialog.getLatestDialog() as IncentiveLeaveDialog
        assertTrue(retain.isShowing)
        // Runs pending main-looper work before the dialog is drawn.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        drawScreen(retain.window!!.decorView, "reward-retain")
        retain.leftButton.performClick()
        assertTrue(!retain.isShowing)
        // Stops on close or a valid reward, whichever comes first, or on any failure.
        AdSdkTestSupport.waitFor { events.contains("closed") || events.contains("reward:true") || events.any { it.startsWith("noAd") || it.startsWith("renderFail") } }
        // The request carries both bidders' tokens.
        val request = server.hits.single { it.path == "/app/reward" }.let { it.query + "&" + it.body }
        assertTrue(request, request.contains("toutiao_token=tt-standin-token") && request.contains("gdt-standin-buyer"))
        // An exact list: no click, no failure and no close may appear, and the reward must come
        // before complete.
        assertEquals(listOf("loaded", "exposure", "reward:true", "complete"), events)
    }
}
