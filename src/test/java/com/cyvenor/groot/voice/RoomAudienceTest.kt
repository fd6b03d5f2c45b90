/*
 * Drives the top bar's two entries into the audience sheet. Each test enters a party room, seeds
 * the room server's room (its members or its rank scores), clicks a top-bar view and polls the
 * main looper until the sheet shows what was seeded. The sheet is looked up through
 * RoomAudienceSheetDialog.findDialog. Its window is laid out with layOutWindow before its views
 * are read.
 */
package com.cyvenor.groot.voice

import androidx.recyclerview.widget.RecyclerView
import com.cyvenor.groot.voice.bean.pai.VoicePlayer
import com.cyvenor.im.sdk.mqtt.ImServer
import com.drake.brv.utils.models
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.cyvenor.groot.voice.ui.dialog.RoomAudienceSheetDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = VoiceRoomTestApp::class)
class RoomAudienceTest {
    @After
    fun tearDown() = leavePartyRoom()

    @Test
    fun theOnlineCountOpensTheAudienceListTheServerGives() {
        val entered = enterPartyRoom()
        entered.room.members.add("p-2")
        // The user taps the top bar's online count.
        entered.activity.findViewById<android.view.View>(R.id.mtChatroomGifts).performClick()
        // A lambda, so each poll looks the sheet up again: it is null until the click has attached
        // it.
        val dialog = { RoomAudienceSheetDialog.findDialog(entered.activity) }
        // Lays the window out on every poll so the row count is read from a measured list, and
        // stops once it holds both members.
        ImServer.idleUntil { dialog()?.view?.let { layOutWindow(it); it.findViewById<RecyclerView>(R.id.rvAudienceList)?.models?.size == 2 } == true }
        val listed = dialog()!!.requireView().findViewById<RecyclerView>(R.id.rvAudienceList).models!!
            .map { (it as VoicePlayer).playerId }
        // The entering player is listed first, then the member added above.
        assertEquals(listOf(entered.me, "p-2"), listed)
    }

    @Test
    fun theRankStripOpensTheRoomsWeeklyRankingOfTheGiftsGiven() {
        val entered = enterPartyRoom()
        stubs.server.ImChatApi.player("p-2", "小二", "")
        // With 300 against 200, p-2 ranks above the entering player.
        entered.room.rank["p-2"] = 300L
        entered.room.rank[entered.me] = 200L
        // The user taps the top bar's rank strip: the sheet opens on its 房间周榜 tab, its givers and what they gave.
        entered.activity.findViewById<android.view.View>(R.id.top3_vg).performClick()
        // Runs the click's posted work so the sheet exists; the !! below fails the test if none
        // opened.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        val sheet = RoomAudienceSheetDialog.findDialog(entered.activity)!!
        layOutWindow(sheet.requireView())
        val ranking = com.cyvenor.groot.im.ComposeNodes { sheet.requireDialog().window!!.decorView }
        // Waits for the entering player's row, which the test expects under the name 用户0001,
        // before reading all texts.
        ranking.waitForText { it == "用户0001" }
        assertTrue(ranking.texts().containsAll(listOf("小二", "300", "用户0001", "200")))
    }
}
