package com.cyvenor.groot.voice

import android.content.Intent
import android.net.Uri
import android.view.View
import com.cyvenor.groot.base.utils.isSuccess
import com.cyvenor.groot.scheme.AppStatus
import com.cyvenor.groot.scheme.SchemeParserActivity
import com.cyvenor.groot.voice.global.VoiceBuddyFactory
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController
import com.cyvenor.groot.voice.ui.ChatroomLiveActivity
import com.cyvenor.im.sdk.mqtt.ImServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.VoiceRoomServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = VoiceRoomTestApp::class)
class PartyLifecycleTest {
    @After
    fun tearDown() = leavePartyRoom()

    private fun inImRoom(entered: EnteredRoom) =
        stubs.server.ImServer.start().rooms[entered.room.imRoomId]?.containsKey(entered.me) == true

    @Test
    fun theOwnerEndsThePartyFromTheTopFunctions() {
        val entered = enterPartyRoom(owned = true)
        // "结束派对" in the side sheet, then "结束派对" in the confirm dialog.
        tapTopFunction(entered.activity, "结束派对")
        tapAlertLeft()
        ImServer.idleUntil { entered.room.openStatus == 0 && !inImRoom(entered) }
        assertEquals(0, entered.room.openStatus)
        // The owner stays, on the screen that starts the next party.
        val start = entered.activity.findViewById<View>(R.id.tvStartPartyRoom)
        ImServer.idleUntil { start.isShown }
        assertTrue(start.isShown)
        assertFalse(entered.activity.isFinishing)
    }

    @Test
    fun anOwnerWhoEndsThePartyAndLeavesAtOnceIsInNoChannel() {
        val entered = enterPartyRoom(owned = true)
        val api = stubs.server.ApiServer.start()
        val tokens = { api.requests.count { it.endsWith("/im/partyRoom/voice/token") } }
        val asked = tokens()
        // The room gets its next live id and asks that channel's token; the owner closes the room before the answer.
        val back = entered.activity.requireViewById<View>(R.id.ivChatroomBack)
        entered.viewModel.createRoomLive.observe(entered.activity) { if (it.isSuccess()) back.performClick() }
        tapTopFunction(entered.activity, "结束派对")
        tapAlertLeft()
        ImServer.idleUntil { entered.activity.isFinishing && tokens() > asked }
        assertTrue(entered.activity.isFinishing)
        // The token's late answer joins no channel: the RTC engine stays out of every channel.
        val engine = AgoraRtcEngineController::class.java.getDeclaredField("rtcEngine").apply { isAccessible = true }.get(null) as io.agora.rtc2.RtcEngine
        ImServer.idleUntil { engine.channel != null }
        assertEquals(null, engine.channel)
        assertEquals(null, VoiceBuddyFactory.defaultChannel.channelId)
    }

    @Test
    fun aGuestLeavesTheRoomFromTheTopFunctions() {
        val entered = enterPartyRoom()
        assertTrue(entered.room.members.contains(entered.me))
        // "退出房间", then "直接离开" (leave without following).
        tapTopFunction(entered.activity, "退出房间")
        tapAlertLeft()
        ImServer.idleUntil { entered.activity.isFinishing }
        assertFalse(entered.room.members.contains(entered.me))
        assertFalse(entered.room.followers.contains(entered.me))
        ImServer.idleUntil { !inImRoom(entered) }
        assertEquals(1, entered.room.openStatus)
    }

    @Test
    fun aPlayerWithoutARoomOpensOneFromTheHallLinkAndStartsTheParty() {
        val me = logInPlayer()
        AppStatus.appAlive = true
        // The hall's party button: a random-join link, which gives a player without a room a new one of their own.
        val app = RuntimeEnvironment.getApplication()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("forestevo://party?random")).setClass(app, SchemeParserActivity::class.java)
        Robolectric.buildActivity(SchemeParserActivity::class.java, link).setup()
        var started: Intent? = null
        ImServer.idleUntil { started = shadowOf(app).nextStartedActivity; started != null }
        val activity = Robolectric.buildActivity(ChatroomLiveActivity::class.java, started).setup().get()
        val entered = EnteredRoom(activity, VoiceRoomServer.room(started!!.getStringExtra("key_voice_room_id"))!!, me)
        assertEquals(me, entered.room.ownerId)
        // The room is not open yet: its owner joins a new live channel and gets the start button.
        ImServer.idleUntil { entered.viewModel.agoraJoinedState.value == true }
        val start = activity.findViewById<View>(R.id.tvStartPartyRoom)
        ImServer.idleUntil { start.isShown }
        assertEquals(0, entered.room.openStatus)
        start.performClick()
        ImServer.idleUntil { entered.viewModel.isEnteredAndJoined }
        // The party runs on that channel and the owner is in the room's IM chat room.
        assertEquals(1, entered.room.openStatus)
        assertEquals(entered.room.liveId, entered.room.rtcRoomId)
        assertEquals(entered.room.rtcRoomId, VoiceBuddyFactory.defaultChannel.channelId)
        assertTrue(inImRoom(entered))
        assertEquals(true, entered.viewModel.partyRoomMerged.value?.roomIsPlaying())
    }
}
