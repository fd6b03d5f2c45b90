package com.cyvenor.groot.voice

import androidx.recyclerview.widget.RecyclerView
import com.cyvenor.im.sdk.mqtt.ImServer
import org.junit.After
import android.view.View
import android.widget.TextView
import com.cyvenor.groot.voice.ui.dialog.ChatroomHandsDialog
import com.cyvenor.groot.voice.ui.dialog.RoomMicManagerSheetDialog
import com.cyvenor.groot.voice.ui.view.gift.GiftPropBottomDialog
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import stubs.server.VoiceRoomServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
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
        assertEquals("用户0001", seats()[1].nickName)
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

    /** Taps the bottom bar's mic button twice: the player's own seat [index] is muted (20), then open again (10), and the player stays in the room; the RTC engine sends his voice only while it is open. */
    private fun muteAndUnmuteOwnMic(entered: EnteredRoom, index: Int) {
        val seats = { entered.viewModel.partyRoomMerged.value!!.micList!! }
        val mic = entered.activity.findViewById<View>(R.id.voice_extend_item_mic)
        ImServer.idleUntil { mic.visibility == View.VISIBLE }
        assertTrue(sendsAudio())
        for (state in listOf(20, 10)) {
            Thread.sleep(600) // the button ignores a tap within its throttle
            mic.performClick()
            ImServer.idleUntil { seats()[index].micState == state }
            assertEquals(state, seats()[index].micState)
            assertEquals(state == 20, entered.room.muted[index])
            assertEquals(state == 10, sendsAudio())
        }
        assertFalse(entered.activity.isFinishing)
        assertTrue(entered.room.members.contains(entered.me))
    }

    @Test
    fun theOwnerMutesAndUnmutesHisOwnMic() = muteAndUnmuteOwnMic(enterPartyRoom(owned = true), 0)

    @Test
    fun aSeatedGuestMutesAndUnmutesHisOwnMicAndStaysInTheRoom() {
        val entered = enterPartyRoom()
        tapSeat(entered, 1)
        ImServer.idleUntil { entered.viewModel.partyRoomMerged.value!!.micList!![1].playerId == entered.me }
        muteAndUnmuteOwnMic(entered, 1)
        // The owner forbids his mic (21): no voice goes out.
        entered.room.forbidden[1] = true
        VoiceRoomServer.pushCommand(entered.room, JsonObject().apply { addProperty("ope", 1011); addProperty("midx", 1); addProperty("tpid", entered.me); addProperty("ms", 21) })
        ImServer.idleUntil { entered.viewModel.partyRoomMerged.value!!.micList!![1].micState == 21 }
        assertFalse(sendsAudio())
    }

    /** Taps seat [index] held by another player and the user link of the gift sheet it opens; gives the seat user card. */
    private fun openCard(entered: EnteredRoom, index: Int): View {
        tapSeat(entered, index)
        val fm = entered.activity.supportFragmentManager
        (fm.findFragmentByTag(GiftPropBottomDialog.dialogTag()) as GiftPropBottomDialog).requireView().findViewById<View>(R.id.tv_self_info).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return fm.findFragmentByTag(RoomMicManagerSheetDialog.TAG)!!.requireView()
    }

    /** Opens the card of seat [index]'s player, then its manage entry [label]. */
    private fun manageSeatUser(entered: EnteredRoom, index: Int, label: String) {
        val card = openCard(entered, index)
        card.findViewById<View>(R.id.mic_manager).performClick()
        val actions = card.findViewById<RecyclerView>(R.id.mtMicAction)
        layOutWindow(actions)
        assertEquals(View.VISIBLE, actions.visibility)
        (0 until actions.childCount).map { actions.getChildAt(it) }.first { (it as TextView).text == label }.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun theOwnerKicksOnePlayerOffHisSeatAndAnotherOutOfTheRoom() {
        val entered = enterPartyRoom(owned = true)
        val seats = { entered.viewModel.partyRoomMerged.value!!.micList!! }
        for ((i, p) in listOf(2 to "p-2", 3 to "p-3")) {
            entered.room.mics[i] = p; entered.room.members.add(p)
            VoiceRoomServer.pushCommand(entered.room, JsonObject().apply { addProperty("ope", 1004); addProperty("midx", i); addProperty("uid", p) })
        }
        ImServer.idleUntil { seats()[3].playerId == "p-3" }
        manageSeatUser(entered, 2, "踢麦")
        ImServer.idleUntil { seats()[2].playerId.isNullOrEmpty() }
        assertEquals(null, entered.room.mics[2])
        assertTrue(entered.room.members.contains("p-2"))
        manageSeatUser(entered, 3, "踢出房间")
        ImServer.idleUntil { seats()[3].playerId.isNullOrEmpty() }
        assertFalse(entered.room.members.contains("p-3"))
        assertEquals(null, entered.room.mics[3])
    }

    @Test
    fun theOwnerForbidsASeatedPlayersMicAndMakesHimAManager() {
        val entered = enterPartyRoom(owned = true)
        val room = { entered.viewModel.partyRoomMerged.value!! }
        entered.room.mics[2] = "p-2"; entered.room.members.add("p-2")
        VoiceRoomServer.pushCommand(entered.room, JsonObject().apply { addProperty("ope", 1004); addProperty("midx", 2); addProperty("uid", "p-2"); addProperty("ms", 10) })
        ImServer.idleUntil { room().micList!![2].playerId == "p-2" }
        manageSeatUser(entered, 2, "禁麦")
        ImServer.idleUntil { room().micList!![2].micState == 21 }
        assertTrue(entered.room.forbidden[2])
        Thread.sleep(1000) // the seat ignores a second tap within its throttle
        manageSeatUser(entered, 2, "设为管理")
        ImServer.idleUntil { room().managers?.get("p-2") == 2 }
        assertTrue(entered.room.managers.contains("p-2"))
    }

    @Test
    fun aGuestUnfollowsASeatedPlayerFromHisCard() {
        val entered = enterPartyRoom()
        stubs.server.ImChatApi.player("p-2", "小二", "")
        stubs.server.ImChatApi.follow(entered.me, "p-2")
        entered.room.mics[2] = "p-2"; entered.room.members.add("p-2")
        VoiceRoomServer.pushCommand(entered.room, JsonObject().apply { addProperty("ope", 1004); addProperty("midx", 2); addProperty("uid", "p-2") })
        ImServer.idleUntil { entered.viewModel.partyRoomMerged.value!!.micList!![2].playerId == "p-2" }
        // The card reads 已关注 for a followed player, and opening it toasts nothing.
        val card = openCard(entered, 2)
        ImServer.idleUntil { card.findViewById<TextView>(R.id.tvFollow).text == "已关注" }
        assertEquals("已关注", card.findViewById<TextView>(R.id.tvFollow).text)
        assertFalse(ShadowToast.showedToast("已取消关注"))
        // Its follow button unfollows him on the server, and the card opened again reads 关注.
        card.findViewById<View>(R.id.fllowUser).performClick()
        ImServer.idleUntil { ShadowToast.showedToast("已取消关注") }
        assertTrue(ShadowToast.showedToast("已取消关注"))
        Thread.sleep(1000) // the seat ignores a second tap within its throttle
        val again = openCard(entered, 2)
        ImServer.idleUntil { again.findViewById<TextView>(R.id.tvFollow).text == "关注" }
        assertEquals("关注", again.findViewById<TextView>(R.id.tvFollow).text)
    }

    /** Taps the bottom bar's mic-queue icon and returns the queue sheet's view once its list arrived. */
    private fun openMicQueue(entered: EnteredRoom): View {
        entered.activity.findViewById<View>(R.id.voice_extend_item_hand_up).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val sheet = entered.activity.supportFragmentManager.findFragmentByTag(ChatroomHandsDialog.TAG)!!.requireView()
        layOutWindow(sheet)
        return sheet
    }

    @Test
    fun aGuestAppliesForASeatInTheMicQueue() {
        val entered = enterPartyRoom()
        entered.room.micMode = 1
        openMicQueue(entered).findViewById<View>(R.id.handUp).performClick()
        ImServer.idleUntil { entered.room.applies.isNotEmpty() }
        assertEquals(mapOf(entered.me to 0), entered.room.applies)
    }

    @Test
    fun theOwnerApprovesOneApplicantAndClearsTheQueue() {
        val entered = enterPartyRoom(owned = true)
        val seats = { entered.viewModel.partyRoomMerged.value!!.micList!! }
        entered.room.micMode = 1
        entered.room.applies["p-2"] = 0; entered.room.applies["p-3"] = 0
        val sheet = openMicQueue(entered)
        val list = sheet.findViewById<RecyclerView>(R.id.list)
        ImServer.idleUntil { layOutWindow(list); list.childCount == 2 }
        // "同意" on the first applicant seats p-2 on the first free seat.
        list.getChildAt(0).findViewById<View>(R.id.mtAudienceAction).performClick()
        ImServer.idleUntil { seats()[1].playerId == "p-2" }
        assertEquals("p-2", entered.room.mics[1])
        // "移除" asks first; its confirm button clears the queue.
        sheet.findViewById<View>(R.id.tvRemoveAll).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        tapAlertLeft()
        ImServer.idleUntil { entered.room.applies.isEmpty() }
        assertTrue(entered.room.applies.isEmpty())
    }
}

/** Whether the RTC engine sends the player's voice: local audio on and its stream not muted. */
fun sendsAudio(): Boolean {
    val engine = com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController::class.java.getDeclaredField("rtcEngine").apply { isAccessible = true }.get(null) as io.agora.rtc2.RtcEngine
    return engine.isLocalAudioEnabled && !engine.isLocalAudioMuted
}
