package com.cyvenor.im.sdk.manager

import android.app.Application
import com.cyvenor.im.sdk.base.IM
import com.cyvenor.im.sdk.base.bean.MGIMGetMessagesByTagsParam
import com.cyvenor.im.sdk.base.bean.MGIMHistoryMessageSearchOption
import com.cyvenor.im.sdk.base.bean.MGIMMsgTagBean
import com.cyvenor.im.sdk.base.bean.MgImError
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.interfaces.MgImFetchServerMessageListener
import com.cyvenor.im.sdk.mqtt.ImServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MgImServerHistoryTest {
    @Test
    fun serverHistoryIsPagedIntoTheLocalStoreAndTaggedMessagesAreFetched() {
        ImServer.loginAs("h1")
        val done = mutableListOf<String>()
        MgImSdk.getInstance().addImFetchServerMessageCallBack(object : MgImFetchServerMessageListener {
            override fun fetchServerMessagesCompletion(error: MgImError?) { done += "all" }
            override fun fetchChatroomServerMessagesCompletionWithMessages(messages: MutableList<MgImMessage>?, recentSession: MgImSession?, error: MgImError?) {}
            override fun fetchTeamServerMessagesCompletionWithMessages(messages: MutableList<MgImMessage>?, recentSession: MgImSession?, error: MgImError?) {}
            override fun fetchServerSessionCompletion(recentSession: MgImSession?, error: MgImError?) { done += "session ${recentSession?.sessionId} ${error?.code}" }
        })
        val session = MgImSession().apply { sessionId = "peer"; sessionType = 1 }
        // As GroupChatViewModel.fetchSessionMessages asks: page 1, 20 a page.
        MgImSdk.getInstance().fetchServerMessagesForSession(session, MGIMHistoryMessageSearchOption().apply { page = 1; limit = 20 })
        val page1 = IM.UserInboxReq.parseFrom(ImServer.sentOf(IM.CMD_TYPE.CMD_USER_INBOX).last().data)
        assertEquals(listOf("h1", "peer", "1", "20"), listOf(page1.uid, page1.peerUid, "${page1.page}", "${page1.size}"))

        fun answer(page: Int, vararg msgs: IM.CommonMsg) = ImServer.push(IM.CMD_TYPE.CMD_USER_INBOX_RESP, IM.UserInboxResp.newBuilder()
            .setPeerUid("peer").setSessionType(1).setPage(page).setSize(20).setTotalPage(2)
            .setData(IM.MsgPullResp.newBuilder().addAllMsgs(msgs.toList())).build())
        answer(1, ImServer.msg(0, "peer", "h1", 1, "old one", 3001, 1_600_000_000_000L))
        assertEquals(2, IM.UserInboxReq.parseFrom(ImServer.sentOf(IM.CMD_TYPE.CMD_USER_INBOX).last().data).page)
        answer(2, ImServer.msg(0, "h1", "peer", 1, "old two", 3002, 1_600_000_000_100L))

        assertEquals(listOf("session peer 0"), done)
        assertEquals(listOf("old one", "old two"), MgImSdk.getInstance().messagesInSession(session, null, 20).map(MgImMessage::getContent))

        // Messages by tags come from the paas group/user/msg endpoint.
        val urls = mutableListOf<String>()
        ImServer.answerHttp { url, _ -> urls += url; """{"data":[{"msgid":42,"uid":"u9","content":"tagged"}]}""" }
        var tagged = listOf<MGIMMsgTagBean.DataBean>()
        MgImSdk.getInstance().getMessagesByTags(MGIMGetMessagesByTagsParam().apply { roomId = "room7"; type = "top" }) { tagged = it }
        ImServer.idle()
        assertTrue(urls.single().startsWith("https://im-api.example/paas/group/user/msg?uid=h1"))
        assertTrue(urls.single().endsWith("&ticket=ticket-h1&app=1005&group_id=room7&type=top"))
        assertEquals(listOf("tagged"), tagged.map { it.content })
    }
}
