package com.cyvenor.groot.voice

import com.cyvenor.im.sdk.mqtt.ImServer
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
        assertEquals(null, entered.viewModel.agoraJoinedState.value)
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
}
