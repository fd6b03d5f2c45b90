package com.cyvenor.groot.voice

import com.cyvenor.im.sdk.mqtt.ImServer
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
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
}
