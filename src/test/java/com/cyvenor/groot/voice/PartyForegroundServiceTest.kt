/*
 * Robolectric tests for how a party room survives the app going to the background, being minimised
 * to a floating bubble, and being reopened from its notification. Each test enters a room through
 * shared helpers and fakes the whole process going to the background or foreground by pushing
 * events into ProcessLifecycleOwner's LifecycleRegistry. It then reads the started and stopped
 * services and activities that the shadow application queued. Seat commands go in through
 * VoiceRoomServer.pushCommand, and ImServer.idleUntil waits until the app reflects them. The
 * teardown leaves the room after every test.
 */
package com.cyvenor.groot.voice

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.cyvenor.groot.voice.global.VoiceRoomFloatWindowManager
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController
import com.cyvenor.groot.voice.ui.ChatroomLiveActivity
import com.cyvenor.im.sdk.mqtt.ImServer
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.cyvenor.groot.voice.global.PartyRoomManager
import com.cyvenor.groot.voice.service.PartyRoomForegroundService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = VoiceRoomTestApp::class)
class PartyForegroundServiceTest {
    @After
    fun tearDown() = leavePartyRoom()

    @Test
    fun theRoomKeepsRunningInAForegroundServiceWhileTheAppIsInTheBackground() {
        val entered = enterPartyRoom()
        assertEquals(entered.room.roomId, PartyRoomManager.isRoomPartyRunning()?.roomId)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        // Each next* call pops one queued intent, so this loop empties both queues; the asserts
        // below then see only intents caused by the following lifecycle events.
        while (app.nextStartedService != null || app.nextStoppedService != null) Unit
        // The app goes to the background and comes back.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // ON_STOP starts the foreground service and stops nothing; the ON_RESUME that follows
        // stops that same service.
        assertEquals(PartyRoomForegroundService::class.java.name, app.nextStartedService.component!!.className)
        assertNull(app.nextStoppedService)
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        assertEquals(PartyRoomForegroundService::class.java.name, app.nextStoppedService.component!!.className)
    }

    @Test
    fun backMinimisesTheRoomToAFloatingBubbleThatReopensIt() {
        val entered = enterPartyRoomFromLink()
        entered.room.mics[1] = entered.me
        // The command carries seat 1 and the player as both uid and tpid, so one lambda serves ope
        // 1004 (take the seat) and 1011/1012 (forbid/allow), with ms as the resulting mic state.
        val cmd = { ope: Int, ms: Int -> stubs.server.VoiceRoomServer.pushCommand(entered.room, com.google.gson.JsonObject().apply { addProperty("ope", ope); addProperty("midx", 1); addProperty("uid", entered.me); addProperty("tpid", entered.me); addProperty("ms", ms) }) }
        cmd(1004, 10)
        ImServer.idleUntil { entered.viewModel.partyRoomMerged.value!!.micList!![1].playerId == entered.me }
        // Back asks first; "挂起派对" minimises the room.
        entered.activity.onBackPressed()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val confirm = ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(R.id.mbRight)
        assertEquals("挂起派对", confirm.text.toString())
        confirm.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(entered.activity.isFinishing)
        roomScreen!!.pause().stop().destroy() // as Android ends a finished screen
        // Over the hall the bubble shows while the player stays in the room's channel.
        val hall = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        assertTrue(VoiceRoomFloatWindowManager.isShowing())
        val bubble = VoiceRoomFloatWindowManager.appControl!!.view!!
        // The bubble is attached to the content view of whichever activity is on top, here the
        // plain hall activity.
        assertSame(hall.findViewById<ViewGroup>(android.R.id.content), bubble.parent)
        assertEquals(entered.room.rtcRoomId, AgoraRtcEngineController.roomNo)
        // Meanwhile the owner forbids the player's seat (21), then allows it (10): his voice goes out only while it is open.
        for ((ope, ms) in listOf(1011 to 21, 1012 to 10)) {
            cmd(ope, ms)
            ImServer.idleUntil { VoiceRoomFloatWindowManager.currentRoom?.micList?.get(1)?.micState == ms }
            assertEquals(ms == 10, sendsAudio())
        }
        // Tapping it opens the room screen again, which takes the room back from the bubble.
        bubble.performClick()
        val reopen = shadowOf(hall).nextStartedActivity
        assertEquals(entered.room.roomId, reopen.getStringExtra("key_voice_room_id"))
        // Wraps the reopened screen with the same server room and player, so again.viewModel
        // belongs to the new activity.
        val again = EnteredRoom(Robolectric.buildActivity(ChatroomLiveActivity::class.java, reopen).setup().get(), entered.room, entered.me)
        // Joined and no bubble shown means the new screen took the room over; the null parent and
        // the unchanged roomNo show the view was detached while the RTC channel stayed the same.
        ImServer.idleUntil { again.viewModel.isEnteredAndJoined && !VoiceRoomFloatWindowManager.isShowing() }
        assertTrue(again.viewModel.isEnteredAndJoined)
        assertEquals(null, bubble.parent)
        assertEquals(entered.room.rtcRoomId, AgoraRtcEngineController.roomNo)
    }

    @Test
    fun theRoomsNotificationReopensTheAppOnEveryTap() {
        enterPartyRoom()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        while (app.nextStartedService != null || app.nextStoppedService != null) Unit
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // Builds the service from the intent queued by ON_STOP and runs onStartCommand with flags
        // 0 and startId 1 so it posts its foreground notification.
        val service = Robolectric.buildService(PartyRoomForegroundService::class.java, app.nextStartedService).create().startCommand(0, 1).get()
        val tap = shadowOf(service).lastForegroundNotification.contentIntent
        // Empties the started-activity queue so each assert sees only the activity launched by
        // that tap.
        while (app.nextStartedActivity != null) Unit
        // A second send proves the notification's PendingIntent still opens SplashActivity after
        // its first use.
        repeat(2) {
            tap.send()
            assertEquals(com.cyvenor.groot.ui.splash.SplashActivity::class.java.name, app.nextStartedActivity?.component?.className)
        }
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }
}
