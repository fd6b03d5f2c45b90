package com.cyvenor.groot.voice

import androidx.recyclerview.widget.RecyclerView
import com.cyvenor.im.sdk.mqtt.ImServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = VoiceRoomTestApp::class)
class MicSeatTest {
    @After
    fun tearDown() = leavePartyRoom()

    @Test
    fun aPlayerTakesAnEmptySeatThroughTheServer() {
        val entered = enterPartyRoom()
        val activity = entered.activity
        val seats = { entered.viewModel.partyRoomMerged.value!!.micList!! }
        // The user taps empty seat 1: the server seats the player and tells the room over IM.
        val grid = activity.findViewById<RecyclerView>(R.id.rvChatroom2dMicLayout)
        ImServer.idleUntil { grid.findViewHolderForAdapterPosition(1) != null }
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        ImServer.idleUntil { seats()[1].playerId == entered.me }
        assertEquals(entered.me, entered.room.mics[1])
        assertEquals(entered.me, seats()[1].playerId)
    }
}
