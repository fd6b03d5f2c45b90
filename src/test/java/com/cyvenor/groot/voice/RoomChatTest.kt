package com.cyvenor.groot.voice

import android.view.View
import android.widget.EditText
import com.cyvenor.im.sdk.base.IM
import com.cyvenor.im.sdk.mqtt.ImServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = VoiceRoomTestApp::class)
class RoomChatTest {
    @After
    fun tearDown() = leavePartyRoom()

    @Test
    fun textTypedInTheRoomGoesToItsImChatRoomAndIntoTheMessageList() {
        val entered = enterPartyRoom()
        val activity = entered.activity
        // The user taps the text entry, types and taps send.
        activity.findViewById<View>(R.id.tv_text).performClick()
        activity.findViewById<EditText>(com.cyvenor.groot.base.R.id.et_msgInput).setText("大家晚上好")
        activity.findViewById<View>(com.cyvenor.groot.base.R.id.btn_send).performClick()

        val server = stubs.server.ImServer.start()
        ImServer.idleUntil { server.groupHistory[entered.room.imRoomId].orEmpty().isNotEmpty() }
        val sent = IM.CommonMsg.parseFrom(server.groupHistory[entered.room.imRoomId]!!.single())
        assertEquals("大家晚上好", sent.msgContent)
        assertEquals(entered.me, sent.senderUid)
        // The sent message is listed in the room's message list.
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.listview)
        ImServer.idleUntil { list.adapter!!.itemCount > 0 }
        val models = (list.adapter as com.drake.brv.BindingAdapter).models.orEmpty()
        assertTrue(models.any { (it as? com.cyvenor.im.sdk.base.dao.entity.MgImMessage)?.content == "大家晚上好" })
    }
}
