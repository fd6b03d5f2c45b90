package com.cyvenor.groot.voice

import com.cyvenor.im.sdk.mqtt.ImServer
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.widget.TextView
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.im.sdk.interfaces.MGIMSystemNotificationListener
import com.cyvenor.im.sdk.manager.MgImSdk
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.VoiceRoomServer

@RunWith(RobolectricTestRunner::class)
@Config(application = VoiceRoomTestApp::class)
class RoomCommandTest {
    @After
    fun tearDown() = leavePartyRoom()

    @Test
    fun seatCommandsPushedOverImChangeTheRoomsSeats() {
        val entered = enterPartyRoom()
        // The room server tells the room that another player took seat 2 (1004) and the owner locked seat 3 (1002).
        VoiceRoomServer.pushCommand(entered.room, JsonObject().apply {
            addProperty("ope", 1004); addProperty("midx", 2); addProperty("uid", "p-2"); addProperty("nn", "小明")
        })
        VoiceRoomServer.pushCommand(entered.room, JsonObject().apply { addProperty("ope", 1002); addProperty("midx", 3) })

        val seats = { entered.viewModel.partyRoomMerged.value!!.micList!! }
        ImServer.idleUntil { seats()[3].micSlotState == 20 }
        assertEquals("p-2", seats()[2].playerId)
        assertEquals("小明", seats()[2].nickName)
        assertEquals(20, seats()[3].micSlotState)
        assertEquals(10, seats()[4].micSlotState)
    }

    @Test
    fun aPlayerKickedOutOfTheRoomIsToldSoAndLeavesIt() {
        val entered = enterPartyRoom()
        // A player's own commands come as IM system notifications, handed on by GrootIMHelper's listener (its login adds it).
        GrootIMHelper.setAppContext(org.robolectric.RuntimeEnvironment.getApplication())
        MgImSdk.getInstance().addMGIMSystemNotificationListener(GrootIMHelper::class.java.getDeclaredField("imSystemNotify")
            .apply { isAccessible = true }.get(GrootIMHelper) as MGIMSystemNotificationListener)
        // The owner kicks the player out of the room (1013).
        VoiceRoomServer.informCommand(entered.room, entered.me, JsonObject().apply { addProperty("ope", 1013) })

        // The player leaves the room's IM chat room and is told so; confirming leaves the room screen.
        ImServer.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("踢出房间", dialog.findViewById<TextView>(R.id.mtTitle).text.toString())
        assertTrue(stubs.server.ImServer.start().rooms[entered.room.imRoomId]?.containsKey(entered.me) != true)
        assertEquals(false, entered.activity.isFinishing)
        dialog.findViewById<android.view.View>(R.id.mbRight).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(entered.activity.isFinishing)
    }
}
