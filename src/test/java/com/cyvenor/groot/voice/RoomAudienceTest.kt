package com.cyvenor.groot.voice

import androidx.recyclerview.widget.RecyclerView
import com.cyvenor.groot.voice.bean.pai.VoicePlayer
import com.cyvenor.im.sdk.mqtt.ImServer
import com.drake.brv.utils.models
import org.junit.After
import org.junit.Assert.assertEquals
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
        val dialog = { RoomAudienceSheetDialog.findDialog(entered.activity) }
        ImServer.idleUntil { dialog()?.view?.let { layOutWindow(it); it.findViewById<RecyclerView>(R.id.rvAudienceList)?.models?.size == 2 } == true }
        val listed = dialog()!!.requireView().findViewById<RecyclerView>(R.id.rvAudienceList).models!!
            .map { (it as VoicePlayer).playerId }
        assertEquals(listOf(entered.me, "p-2"), listed)
    }
}
