/*
 * Runs the IM SDK's login, send, receive and logout over MQTT and HTTP against
 * stubs.server.ImServer and ApiServer. Each test starts both servers, resets the IM server, logs a
 * user in through ImServer.login and idles until the expected listener calls arrive. The tests
 * cover an offline message pulled after login, a text sent by HTTP and its delivery state, a login
 * with an empty nickname, and the login reply read back through MgImLoginManager. The last test
 * checks a send's query string, whose sign is recomputed here as an MD5 over "1005", "k", the
 * timestamp and "s", the values ImServer.login configures.
 */
package com.cyvenor.im.sdk.mqtt

import android.app.Application
import com.cyvenor.im.sdk.base.IM
import com.cyvenor.im.sdk.base.bean.MgImError
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.base.db_manager.MgWcdbManager
import com.cyvenor.im.sdk.interfaces.MgImLoginlistener
import com.cyvenor.im.sdk.interfaces.MgImObserveMsgStatus
import com.cyvenor.im.sdk.interfaces.MgImRecvMessagesListener
import com.cyvenor.im.sdk.interfaces.MgImSendMsgListener
import com.cyvenor.im.sdk.manager.MgImLoginManager
import com.cyvenor.im.sdk.manager.MgImSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MgImNetworkTest {
    @After
    fun tearDown() = ImServer.close()

    @Test
    fun logsInSendsAndReceivesOverMqttAndHttpAgainstTheImServer() {
        val server = stubs.server.ImServer.start().reset()
        stubs.server.ApiServer.start()
        // A message kept for n1 while offline comes with the pull that follows the login.
        server.push("n1", ImServer.msg(0, "n2", "n1", 1, "while away", 5001, 1_700_000_000_100L).toByteArray())
        val received = mutableListOf<String>()
        // Appends each received content in arrival order.
        MgImSdk.getInstance().addRecvMessagesListener(MgImRecvMessagesListener { list -> list.forEach { received += it.content } })
        // login returns the login listener's events once at least one has arrived.
        val events = ImServer.login("n1")
        ImServer.idleUntil { received.isNotEmpty() }
        assertEquals(listOf("success"), events)
        // Both the login flag and the database state must be set.
        assertTrue(MgImSdk.getInstance().isLoginStatus && MgWcdbManager.getInStance().isDataBaseState)
        assertEquals(listOf("while away"), received)

        // A text goes out by http (im-api sendmsg), the server gives it a msgid and keeps it for n2.
        val states = mutableListOf<String>()
        // Records each status change as msgId:deliveryState.
        MgImSdk.getInstance().addObserveMsgStatus(MgImObserveMsgStatus { states += "${it.msgId}:${it.deliveryState}" })
        val session = MgImSession().apply { sessionId = "n2"; sessionType = 1; name = "Peer" }
        // Content type 1 with no attachment.
        MgImSdk.getInstance().sendMsg(MgImMessage.createNormalMessage("hello", 1, null), session, object : MgImSendMsgListener {
            override fun onSuccess(message: MgImMessage?) {}
            override fun onError(messageError: MgImError?) { states += "error ${messageError?.code}" }
        })
        ImServer.idleUntil { states.isNotEmpty() }
        // single() requires exactly one frame in n2's inbox.
        val sent = IM.CommonMsg.parseFrom(server.inbox["n2"]!!.single())
        assertEquals("hello" to "n1", sent.msgContent to sent.senderUid)
        // There must be only one status change, to state 2, and it must carry the msgid the server
        // assigned.
        assertEquals(listOf("${sent.msgid}:2"), states)

        // A message pushed while online is handed to the listener and acknowledged.
        server.push("n1", ImServer.msg(0, "n2", "n1", 1, "see you", 5002, 1_700_000_000_200L).toByteArray())
        // Waits for both the second message and the server's "8 n1" entry; either one alone does
        // not end the wait.
        ImServer.idleUntil { received.size == 2 && "8 n1" in server.received }
        assertEquals(listOf("while away", "see you"), received)
        // The session store holds both directions: the two received messages and the one sent.
        assertEquals(setOf("while away", "hello", "see you"), MgImSdk.getInstance().messagesInSession(session, null, 10).map(MgImMessage::getContent).toSet())

        MgImSdk.getInstance().logout()
        ImServer.idleUntil { !MgImSdk.getInstance().isLoginStatus }
        assertFalse(MgImSdk.getInstance().isLoginStatus)
        // Only the presence of these entries is checked, not their order or count.
        assertTrue(listOf("1 n1", "5 n1", "9 n1", "3 n1").all { it in server.received })
    }

    @Test
    fun aPlayerWithoutANicknameKeepsTheMessagesThatArrive() {
        val server = stubs.server.ImServer.start().reset()
        stubs.server.ApiServer.start()
        // Pushed before login, so it arrives with the pull.
        server.push("n3", ImServer.msg(0, "n2", "n3", 1, "hi there", 5003, 1_700_000_000_300L).toByteArray())
        val received = mutableListOf<String>()
        MgImSdk.getInstance().addRecvMessagesListener(MgImRecvMessagesListener { list -> list.forEach { received += it.content } })
        // As GrootIMHelper logs in a player whose profile has no nickname yet: the database still opens.
        assertEquals(listOf("success"), ImServer.login("n3", nick = ""))
        ImServer.idleUntil { received.isNotEmpty() }
        val session = MgImSession().apply { sessionId = "n2"; sessionType = 1 }
        assertEquals(listOf("hi there"), MgImSdk.getInstance().messagesInSession(session, null, 10).map(MgImMessage::getContent))
    }

    @Test
    fun theLoginReplyTheListenerGetsReadsBack() {
        stubs.server.ImServer.start().reset()
        stubs.server.ApiServer.start()
        // Set in the wrapped onSuccess. If login fails it stays null, and the !! below throws.
        var reply: IM.LoginResp? = null
        // The listener gets the reply frame as the SDK hands frames on, a char for each byte.
        ImServer.login("n5") { user, listener -> MgImSdk.getInstance().login(user, object : MgImLoginlistener by listener {
            override fun onSuccess(socketId: String?) { reply = MgImLoginManager.getInstance().loginResp(socketId); listener.onSuccess(socketId) }
        }) }
        assertEquals(0, reply!!.code)
        // The reply's server time must be within 60 s of this machine's clock.
        assertTrue(Math.abs(reply!!.serverTime - System.currentTimeMillis()) < 60_000)
    }

    @Test
    fun aTextSentByHttpIsSignedWithoutTheAppSecretInItsAddress() {
        stubs.server.ImServer.start().reset()
        val api = stubs.server.ApiServer.start()
        assertEquals(listOf("success"), ImServer.login("n4"))
        // The im-api host is answered here as it answers a send, and the address the SDK asked for is kept.
        val queries = java.util.Collections.synchronizedList(mutableListOf<String>())
        val imApi = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
        // Records the raw query of each send, then answers with msgid 6001.
        imApi.createContext("/paas/im/sendmsg") { ex ->
            queries += ex.requestURI.rawQuery
            val answer = """{"code":200,"msg":"success","data":{"code":0,"msg":"","msgid":6001}}""".toByteArray()
            ex.sendResponseHeaders(200, answer.size.toLong())
            ex.responseBody.use { it.write(answer) }
        }
        imApi.start()
        // ApiServer sends requests for the im-api host to this local server.
        api.forward("im-api.example", imApi.address.port)
        val states = mutableListOf<String>()
        try {
            MgImSdk.getInstance().addObserveMsgStatus(MgImObserveMsgStatus { states += "${it.msgId}:${it.deliveryState}" })
            val session = MgImSession().apply { sessionId = "n2"; sessionType = 1; name = "Peer" }
            MgImSdk.getInstance().sendMsg(MgImMessage.createNormalMessage("signed", 1, null), session, object : MgImSendMsgListener {
                override fun onSuccess(message: MgImMessage?) {}
                override fun onError(messageError: MgImError?) { states += "error ${messageError?.code}" }
            })
            ImServer.idleUntil { states.isNotEmpty() }
        } finally {
            // Removed in finally so neither the forward nor the server outlasts the test, even
            // when the send fails.
            api.forwards.remove("im-api.example")
            imApi.stop(0)
        }
        assertEquals(listOf("6001:2"), states)
        // The "?" prefix lets Uri read the raw query as query parameters.
        val query = android.net.Uri.parse("?" + queries.single())
        assertEquals(null, query.getQueryParameter("appSecret"))
        // For a timestamp T the digest is taken over "1005kTs" and written as lower-case hex, two
        // digits per byte.
        val sign = java.security.MessageDigest.getInstance("MD5").digest(("1005" + "k" + query.getQueryParameter("timestamp") + "s").toByteArray())
            .joinToString("") { "%02x".format(it) }
        assertEquals(sign, query.getQueryParameter("sign"))
    }
}
