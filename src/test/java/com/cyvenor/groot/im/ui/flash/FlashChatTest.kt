package com.cyvenor.groot.im.ui.flash

import android.content.Intent
import android.net.Uri
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.base.mqtt.GrootMqtt
import com.cyvenor.groot.im.ComposeNodes
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.ui.IMSessionChatActivity
import com.cyvenor.groot.scheme.SchemeChecker
import com.cyvenor.groot.scheme.SchemeParserActivity
import com.cyvenor.im.sdk.base.IM
import com.cyvenor.im.sdk.mqtt.ImServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.ApiServer
import stubs.server.ImChatApi
import stubs.server.MqttBroker

/**
 * Flash match from its forestevo://flashChat link: the server's match push (stp 7) opens the chat with
 * the matched player, which is a flash chat: its countdown runs, text is sent, and the unlock push
 * turns it into the regular chat.
 */
@RunWith(RobolectricTestRunner::class)
@OptIn(androidx.room.ExperimentalRoomApi::class)
class FlashChatTest {
    @After
    fun tearDown() = ImServer.close()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    fun matchOpensATimedFlashChatThatSendsAndUnlocksIntoTheSessionChat() {
        val server = stubs.server.ImServer.start().reset()
        val broker = MqttBroker.start()
        val api = ApiServer.start().reset()
        val token = api.login("13800000004")
        val meId = api.tokens[token]!!.playerId
        ImChatApi.reset()
        ImChatApi.player("n2", "Flash Two", "")
        ImChatApi.flash(meId, "n2", 1)
        val app = RuntimeEnvironment.getApplication()
        com.cyvenor.groot.DeviceHost.attach(app)
        val me = MgtvBaseUserInfo(playerId = meId, token = token, nickName = "nick-me")
        LoginUser.getInstance().updateUserInfo(me)
        GrootIMHelper.initModule(me, "aProd", app)
        SchemeChecker.setYoungMode(false)
        ImServer.login(meId)

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("forestevo://flashChat")).setClass(app, SchemeParserActivity::class.java)
        Robolectric.buildActivity(SchemeParserActivity::class.java, link).setup()
        val match = next(FlashMatchActivity::class.java)
        Robolectric.buildActivity(FlashMatchActivity::class.java, match).setup()

        // The server's match push names both players: the chat with the other one opens.
        val stp = """{"stp":7,"data":{"fromPid":"n2","toPid":"$meId","cnt":"匹配成功，打个招呼吧"}}"""
        server.push(meId, ImServer.msg(0, "n2", meId, 1, "", 7001, System.currentTimeMillis()).toBuilder().setContentType(12).setSenderInfo(stp).build().toByteArray())
        val chat = next(IMSessionChatActivity::class.java)
        assertEquals("n2", chat.getStringExtra("playerId"))
        // The pair's relation is a flash chat: the session chat hands over to the flash chat.
        Robolectric.buildActivity(IMSessionChatActivity::class.java, chat).setup()
        val flash = Robolectric.buildActivity(FlashChatActivity::class.java, next(FlashChatActivity::class.java)).setup().get()
        val screen = ComposeNodes(flash)
        // Ten minutes are left on the countdown.
        assertNotNull(screen.texts().toString(), screen.waitForText { it == "10分钟" || it == "9分钟" })

        screen.type("hi flash")
        screen.click("发送")
        ImServer.idleUntil { server.inbox["n2"] != null }
        val sent = IM.CommonMsg.parseFrom(server.inbox["n2"]!!.single())
        assertEquals("hi flash" to meId, sent.msgContent to sent.senderUid)
        // n2 answers: both sides' rows show their texts.
        server.push(meId, ImServer.msg(0, "n2", meId, 1, "hello back", 7002, System.currentTimeMillis()).toByteArray())
        val back = screen.waitForText { it == "hello back" }
        screen.draw("im-flash-chat")
        assertNotNull(screen.texts().toString(), back)
        assertNotNull(screen.texts().toString(), screen.waitForText { it == "hi flash" })

        // Both unlock: the push channel says so and the regular chat takes over.
        GrootMqtt.connectToMqttAsync()
        ImServer.idleUntil { broker.clients.any { it.port == MqttBroker.GROOT_PORT && it.isConnected() } }
        broker.clients.first { it.port == MqttBroker.GROOT_PORT && it.isConnected() }
            .send("im", """{"data":{"eventType":"friend_unlock","data":"{\"invoker\":1,\"pids\":[\"$meId\",\"n2\"]}"}}""".toByteArray())
        assertEquals("n2", next(IMSessionChatActivity::class.java).getStringExtra("playerId"))
        assertTrue(flash.isFinishing)
    }

    /** The next activity started, once one of [type] is. */
    private fun next(type: Class<*>): Intent {
        val app = RuntimeEnvironment.getApplication()
        var found: Intent? = null
        ImServer.idleUntil {
            found = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == type.name }
            found != null
        }
        return found ?: throw AssertionError("${type.simpleName} not started")
    }
}
