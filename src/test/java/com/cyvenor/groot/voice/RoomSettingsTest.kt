package com.cyvenor.groot.voice

import android.view.View
import android.widget.EditText
import com.cyvenor.groot.voice.ui.dialog.RoomNoticeSheetDialog
import com.cyvenor.im.sdk.mqtt.ImServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = VoiceRoomTestApp::class)
class RoomSettingsTest {
    @After
    fun tearDown() = leavePartyRoom()

    @Test
    fun theOwnerEditsTheRoomNotice() {
        val entered = enterPartyRoom(owned = true)
        // The owner taps the notice in the top bar, then edit, types and confirms.
        entered.activity.findViewById<View>(R.id.tvRoomNotice).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val sheet = entered.activity.supportFragmentManager.findFragmentByTag(RoomNoticeSheetDialog.TAG)!!.requireView()
        sheet.findViewById<View>(R.id.mbEdit).performClick()
        sheet.findViewById<EditText>(R.id.etInput).setText("今晚八点唱歌")
        sheet.findViewById<View>(R.id.mbConfirm).performClick()
        // The server takes it, tells the room (1008) and the room shows the new notice.
        ImServer.idleUntil { entered.viewModel.partyRoomMerged.value?.announcement == "今晚八点唱歌" }
        assertEquals("今晚八点唱歌", entered.room.announcement)
    }
}
