/*
 * Checks that a session's server history is fetched into the local store, that stored messages can
 * be searched by text, and that tagged messages come back from the server. The server holds 25
 * messages alternating direction. One fetch of page 1 with limit 20 must end with a single session
 * callback and all 25 contents stored locally. Search then runs on exact text, including a
 * question mark, and a group history plus one tag is set up before getMessagesByTags is called.
 */
package com.cyvenor.im.sdk.manager

import android.app.Application
import com.cyvenor.im.sdk.base.bean.MGIMGetMessagesByTagsParam
import com.cyvenor.im.sdk.base.bean.MGIMHistoryMessageSearchOption
import com.cyvenor.im.sdk.base.bean.MGIMMessageSearchOption
import com.cyvenor.im.sdk.base.bean.MGIMMsgTagBean
import com.cyvenor.im.sdk.base.bean.MgImError
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.interfaces.MgImFetchServerMessageListener
import com.cyvenor.im.sdk.mqtt.ImServer
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MgImServerHistoryTest {
    @After
    fun tearDown() = ImServer.close()

    @Test
    fun serverHistoryIsPagedIntoTheLocalStoreAndTaggedMessagesAreFetched() {
        val server = stubs.server.ImServer.start().reset()
        stubs.server.ApiServer.start()
        // 25 messages between h1 and peer that the server keeps: two pages of 20.
        for (i in 1..25) server.history += ImServer.msg(0, if (i % 2 == 0) "h1" else "peer", if (i % 2 == 0) "peer" else "h1", 1,
            "old $i", 3000L + i, 1_600_000_000_000L + i).toByteArray()
        // The history is placed on the server before login, so it is there when the fetch asks.
        ImServer.login("h1")
        val done = mutableListOf<String>()
        // Only session completions are recorded, as "session <id> <error code>".
        MgImSdk.getInstance().addImFetchServerMessageCallBack(object : MgImFetchServerMessageListener {
            override fun fetchServerMessagesCompletion(error: MgImError?) {}
            override fun fetchChatroomServerMessagesCompletionWithMessages(messages: MutableList<MgImMessage>?, recentSession: MgImSession?, error: MgImError?) {}
            override fun fetchTeamServerMessagesCompletionWithMessages(messages: MutableList<MgImMessage>?, recentSession: MgImSession?, error: MgImError?) {}
            override fun fetchServerSessionCompletion(recentSession: MgImSession?, error: MgImError?) { done += "session ${recentSession?.sessionId} ${error?.code}" }
        })
        val session = MgImSession().apply { sessionId = "peer"; sessionType = 1 }
        // As GroupChatViewModel.fetchSessionMessages asks: page 1, 20 a page; the SDK asks for page 2 itself.
        MgImSdk.getInstance().fetchServerMessagesForSession(session, MGIMHistoryMessageSearchOption().apply { page = 1; limit = 20 })
        ImServer.idleUntil { done.isNotEmpty() }
        // The list must hold one entry with error code 0, so a second completion would fail the
        // test.
        assertEquals(listOf("session peer 0"), done)
        // Compared as sets, so storage order is not checked. Limit 30 is above the 25 stored, so
        // none are cut off.
        assertEquals((1..25).map { "old $it" }.toSet(), MgImSdk.getInstance().messagesInSession(session, null, 30).map(MgImMessage::getContent).toSet())
        // Of the 25 contents only "old 24" contains this text, so one hit in one session is
        // expected.
        val found = MgImSdk.getInstance().searchMessages(session, MGIMMessageSearchOption().apply { searchContent = "old 24"; limit = 10 })
        assertEquals(listOf("old 24"), found.sessionMessagesList.single().mgImMessageList.map(MgImMessage::getContent))
        // Punctuation in the searched text is searched as text.
        val asked = MgImSdk.getInstance().searchMessages(session, MGIMMessageSearchOption().apply { searchContent = "old 24?"; limit = 10 })
        // The "?" must not widen or break the match; the result is still the single "old 24".
        assertEquals(listOf("old 24"), asked.sessionMessagesList.single().mgImMessageList.map(MgImMessage::getContent))

        // Messages by tags come from the paas group/user/msg endpoint: the ones the room's admins pinned.
        server.groupHistory["room7"] = mutableListOf(ImServer.msg(0, "u9", "room7", 2, "pinned", 42, 1L).toByteArray(),
            ImServer.msg(0, "u9", "room7", 2, "plain", 43, 2L).toByteArray())
        // Tags msgid 42 as "top" in room7. Msgid 43 stays untagged and must not be returned.
        server.tag("room7", "top", 42)
        var tagged = listOf<MGIMMsgTagBean.DataBean>()
        // The callback replaces the list. An empty answer would leave the wait below running to
        // its 60 s limit.
        MgImSdk.getInstance().getMessagesByTags(MGIMGetMessagesByTagsParam().apply { roomId = "room7"; type = "top" }) { tagged = it }
        ImServer.idleUntil { tagged.isNotEmpty() }
        assertEquals(listOf("pinned"), tagged.map { it.content })
    }
}
