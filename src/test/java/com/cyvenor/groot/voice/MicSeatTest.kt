package com.cyvenor.groot.voice

import androidx.recyclerview.widget.RecyclerView
import com.cyvenor.im.sdk.mqtt.ImServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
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

    private fun tapSeat(entered: EnteredRoom, index: Int) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        val grid = entered.activity.findViewById<RecyclerView>(R.id.rvChatroom2dMicLayout)
        ImServer.idleUntil { grid.findViewHolderForAdapterPosition(index) != null }
        grid.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** Taps the item labelled [label] in the seat menu popup shown last. */
    private fun tapSeatMenu(label: String) {
        val row = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as android.view.ViewGroup
        (0 until row.childCount).map { row.getChildAt(it) }.first { (it as android.widget.TextView).text == label }.performClick()
    }

    @Test
    fun aSeatedPlayerMovesToAnotherSeatAndLeavesIt() {
        val entered = enterPartyRoom()
        val seats = { entered.viewModel.partyRoomMerged.value!!.micList!! }
        tapSeat(entered, 1)
        ImServer.idleUntil { seats()[1].playerId == entered.me }
        // Seated, the player taps empty seat 3 and picks "换位" from the seat menu.
        tapSeat(entered, 3)
        tapSeatMenu("换位")
        ImServer.idleUntil { seats()[3].playerId == entered.me }
        assertEquals(entered.me, entered.room.mics[3])
        assertEquals(null, entered.room.mics[1])
        assertEquals(true, seats()[1].playerId.isNullOrEmpty())
        // "下麦" in the top functions leaves the seat.
        tapTopFunction(entered.activity, "下麦")
        ImServer.idleUntil { seats()[3].playerId.isNullOrEmpty() }
        assertEquals(null, entered.room.mics[3])
    }

    @Test
    fun theOwnerLocksAndUnlocksAnEmptySeat() {
        val entered = enterPartyRoom(owned = true)
        val seats = { entered.viewModel.partyRoomMerged.value!!.micList!! }
        tapSeat(entered, 2)
        tapSeatMenu("锁麦")
        ImServer.idleUntil { seats()[2].micSlotState == 20 }
        assertEquals(true, entered.room.locked[2])
        tapSeat(entered, 2)
        tapSeatMenu("解锁")
        ImServer.idleUntil { seats()[2].micSlotState == 10 }
        assertEquals(false, entered.room.locked[2])
    }
}
