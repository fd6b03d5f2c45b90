package com.cyvenor.groot.im.ui.g

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.base.bean.SessionMsgWrapperBean
import com.cyvenor.groot.im.ComposeNodes
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.ui.g.navigation.GroupChat
import com.cyvenor.groot.scheme.SchemeChecker
import com.cyvenor.groot.scheme.SchemeParserActivity
import com.cyvenor.im.sdk.base.IM
import com.cyvenor.im.sdk.base.bean.SessionType
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.manager.MgImSdk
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
import org.robolectric.shadows.ShadowToast
import stubs.server.ApiServer
import stubs.server.ImChatApi

/** A group chat opened from its forestevo://groupChat link: join, send, and its settings page with the members. */
@RunWith(RobolectricTestRunner::class)
@OptIn(androidx.room.ExperimentalRoomApi::class)
class GroupChatTest {
    @After
    fun tearDown() = ImServer.close()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    fun groupChatLinkOpensTheChatWhereTheUserJoinsSendsAndSeesTheSettings() {
        val server = stubs.server.ImServer.start().reset()
        val api = ApiServer.start().reset()
        val token = api.login("13800000005")
        val meId = api.tokens[token]!!.playerId
        ImChatApi.reset()
        ImChatApi.player("n3", "Owner Three", "")
        ImChatApi.group(5, "g5", "Team Five", "welcome all", "n3", "n3")
        val app = RuntimeEnvironment.getApplication()
        com.cyvenor.groot.DeviceHost.attach(app)
        val me = MgtvBaseUserInfo(playerId = meId, token = token, nickName = "nick-me")
        LoginUser.getInstance().updateUserInfo(me)
        GrootIMHelper.initModule(me, "aProd", app)
        SchemeChecker.setYoungMode(false)
        ImServer.login(meId)

        // The link goes through SchemeParserActivity, which starts the group chat.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("forestevo://groupChat?groupCode=5&imGroupId=g5"))
            .setClass(app, SchemeParserActivity::class.java)
        Robolectric.buildActivity(SchemeParserActivity::class.java, link).setup()
        var started: Intent? = null
        ImServer.idleUntil { started = shadowOf(app).nextStartedActivity; started != null }
        assertEquals(GroupChatActivity::class.java.name, started!!.component!!.className)
        val activity = Robolectric.buildActivity(GroupChatActivity::class.java, started).setup().get()
        val screen = ComposeNodes(activity)

        // Not a member yet: the group's name shows with the join button.
        assertNotNull(screen.waitForText { it.startsWith("Team Five") })
        screen.click("加入群聊")
        ImServer.idleUntil { shadowOf(Looper.getMainLooper()).idle(); meId in ImChatApi.members(5) }
        assertEquals(setOf("n3", meId), ImChatApi.members(5))

        // The owner's message (sent by http) reaches the player who joined over http.
        server.send(IM.RawMsg.newBuilder().setCommand(IM.CMD_TYPE.CMD_MSG_GROUP).setData(IM.GroupMsgReq.newBuilder()
            .addMsgs(ImServer.msg(0, "n3", "g5", 3, "welcome newcomer", 0, System.currentTimeMillis())).build().toByteString()).build().toByteArray())
        assertNotNull(screen.waitForText { it == "welcome newcomer" })

        // A blank message is not sent: the chat says so in a toast and stays open.
        screen.type("   ")
        screen.click("发送")
        ImServer.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("不能发送空白消息~", ShadowToast.getTextOfLatestToast())
        assertTrue(!activity.isFinishing)

        screen.type("hello team")
        screen.click("发送")
        val mine = { server.groupHistory["g5"].orEmpty().map { IM.CommonMsg.parseFrom(it) }.filter { it.senderUid == meId } }
        ImServer.idleUntil { mine().isNotEmpty() }
        assertEquals(listOf("hello team"), mine().map { it.msgContent })
        // The own message shows in its bubble, readable on the chat's dark window.
        screen.draw("im-group-chat")

        // The menu opens the settings: the announcement and the members by name.
        screen.click("群聊设置")
        assertNotNull(screen.waitForText { it == "welcome all" })
        assertNotNull(screen.waitForText { it == "Owner Three" })
        assertTrue(screen.texts().toString(), "群聊设置" in screen.texts())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    fun aSecondGroupOpenedOverTheChatIsTheOneShownAfterARotation() {
        stubs.server.ImServer.start().reset()
        val api = ApiServer.start().reset()
        val token = api.login("13800000005")
        val meId = api.tokens[token]!!.playerId
        ImChatApi.reset()
        ImChatApi.group(5, "g5", "Team Five", "", "n3", "n3", meId)
        ImChatApi.group(6, "g6", "Team Six", "", "n3", "n3", meId)
        val app = RuntimeEnvironment.getApplication()
        com.cyvenor.groot.DeviceHost.attach(app)
        val me = MgtvBaseUserInfo(playerId = meId, token = token, nickName = "nick-me")
        LoginUser.getInstance().updateUserInfo(me)
        GrootIMHelper.initModule(me, "aProd", app)
        ImServer.login(meId)

        // Each group is opened from its row in the session list, with the row's session.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val session = { gid: String -> MgImSession().apply { sessionId = gid; sessionType = SessionType.Team } }
        val open = { gid: String ->
            GroupChatActivity.launch(GroupChat(imGroupId = gid), host, SessionMsgWrapperBean().apply { mgImSession = session(gid) })
            shadowOf(app).nextStartedActivity
        }
        val known = { gid: String -> MgImSdk.getInstance().groupBySession(session(gid)) != null }
        val chat = Robolectric.buildActivity(GroupChatActivity::class.java, open("g5")).setup()
        ImServer.idleUntil { known("g5") }
        chat.newIntent(open("g6"))
        ImServer.idleUntil { known("g6") }

        // A rotation: the system starts the screen again with the activity's intent and its saved state
        // (a controller's recreate() would reuse the intent it was built with).
        val state = Bundle()
        chat.pause().saveInstanceState(state).stop().destroy()
        val screen = ComposeNodes(Robolectric.buildActivity(GroupChatActivity::class.java, chat.get().intent).setup(state).get())
        assertEquals("Team Six", screen.waitForText { it.startsWith("Team ") }?.substringBefore("("))
    }
}
