/*
 * Tests sending a chat text from end to end against the stub IM server. The SDK's ImServer logs in
 * as "n1" and drives the looper until a condition holds. The view model sends on a background
 * coroutine while that looping goes on. The test then checks the peer's inbox on the server, the
 * message's delivery state and the stored session messages.
 */
package com.cyvenor.groot.im

import android.app.Application
import com.cyvenor.groot.im.vm.SessionChatViewModel
import com.cyvenor.im.sdk.base.IM
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.manager.MgImSdk
import com.cyvenor.im.sdk.mqtt.ImServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatSendTextTest {
    @After
    fun tearDown() = ImServer.close()

    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    @Test
    fun textSentFromTheChatReachesThePeerAndIsKeptInTheSession() {
        // This is the stub server, written out in full; the imported ImServer is the SDK's, which
        // logs in and idles.
        val server = stubs.server.ImServer.start().reset()
        stubs.server.ApiServer.start()
        ImServer.login("n1")
        ImServer.idleUntil { MgImSdk.getInstance().isLoginStatus }

        // The chat screen sends through its view model, which hands the text to GrootIMHelper.
        val session = MgImSession.createNormalSession("n2", 1, "Peer", "")
        // The send runs on the IO dispatcher, so idleUntil can keep idling the looper on the test
        // thread while the send works.
        val send = GlobalScope.async(Dispatchers.IO) {
            SessionChatViewModel().sendMessage(session, MgImMessage.createNormalMessage("hi there", 1, null))
        }
        ImServer.idleUntil { send.isCompleted && server.inbox["n2"] != null }
        // send has already completed at this point, so await returns at once.
        val result = runBlocking { send.await() }
        // The message is handed back while it is sending (1); the server's ack marks it sent.
        ImServer.idleUntil { result.deliveryState != 1 }

        // The inbox is keyed by the receiver's uid and holds the raw message bytes; single()
        // checks that exactly one message arrived.
        val delivered = IM.CommonMsg.parseFrom(server.inbox["n2"]!!.single())
        assertEquals("hi there" to "n1", delivered.msgContent to delivered.senderUid)
        // State 2 is what the message reaches after the server's ack.
        assertEquals(2, result.deliveryState)
        // The session's stored messages hold exactly this one text.
        assertEquals(listOf("hi there"), MgImSdk.getInstance().messagesInSession(session, null, 10).map { it.content })
    }
}
