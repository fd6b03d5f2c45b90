package com.cyvenor.im.sdk.manager

import android.app.Application
import com.cyvenor.im.sdk.base.IM
import com.cyvenor.im.sdk.base.bean.MGIMMessageSearchOption
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.interfaces.MgImRecvMessagesListener
import com.cyvenor.im.sdk.mqtt.ImServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MgImReceiveTest {
    @Test
    fun offlineAndPushedMessagesAreAckedStoredHandedToListenersAndSearchable() {
        ImServer.loginAs("r1")
        val received = mutableListOf<String>()
        MgImSdk.getInstance().addRecvMessagesListener(MgImRecvMessagesListener { list -> list.forEach { received += it.content } })

        // Offline pull: one page, then the SDK asks from the page's version, then an empty page ends the sync.
        ImServer.push(IM.CMD_TYPE.CMD_MSG_PULL_RESP, IM.MsgPullResp.newBuilder().setVersion(77)
            .addMsgs(ImServer.msg(0, "p2", "r1", 1, "hello world", 5001, 1_700_000_000_100L)).build())
        assertEquals(77L, IM.MsgPullReq.parseFrom(ImServer.sentOf(IM.CMD_TYPE.CMD_MSG_PULL).last().data).version)
        ImServer.push(IM.CMD_TYPE.CMD_MSG_PULL_RESP, IM.MsgPullResp.getDefaultInstance())
        // A pushed message is acknowledged with its body emptied.
        ImServer.push(IM.CMD_TYPE.CMD_MSG, ImServer.msg(0, "p2", "r1", 1, "see you", 5002, 1_700_000_000_200L))
        val ack = IM.CommonMsg.parseFrom(ImServer.sentOf(IM.CMD_TYPE.CMD_MSG_ACK).single().data)
        assertEquals(5002L to "", ack.msgid to ack.msgContent)

        assertEquals(listOf("hello world", "see you"), received)
        val session = MgImSession().apply { sessionId = "p2"; sessionType = 1 }
        assertEquals(listOf("5001", "5002"), MgImSdk.getInstance().messagesInSession(session, null, 20).map(MgImMessage::getMsgId))
        val found = MgImSdk.getInstance().searchMessages(session, MGIMMessageSearchOption().apply { searchContent = "wor"; limit = 10 })
        assertEquals(listOf("hello world"), found.sessionMessagesList.single().mgImMessageList.map(MgImMessage::getContent))
    }
}
