/*
 * Runs the app's start-up with consent stored, then pushes world-topic events through MqttBroker
 * to the app's connected client and checks how the overlays react. A gift_splash event shows a
 * banner whose button starts SchemeParserActivity with a party link to the room. A
 * flash_chat_invite event shows FlashRecommendDialog; accepting it adds an entry to
 * ShellApi.accepted and starts IMSessionChatActivity for the sender. The second test opens the
 * dialog directly and checks that a second show call keeps the first sender and session.
 */
package com.cyvenor.groot.view

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.cyvenor.groot.App
import com.cyvenor.groot.LoginUser
import com.cyvenor.groot.arch.base.SPUtil
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ImFriendBean
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.im.ComposeNodes
import com.cyvenor.groot.im.ui.IMSessionChatActivity
import com.cyvenor.groot.im.ui.flash.dialog.FlashRecommendDialog
import com.cyvenor.groot.scheme.SchemeParserActivity
import com.cyvenor.im.sdk.mqtt.ImServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.ApiServer
import stubs.server.ImChatApi
import stubs.server.MqttBroker
import stubs.server.ShellApi

/** The overlays App.initSdks starts: pushed gift banners and flash-chat invites show over the top screen and act on a tap. */
@RunWith(RobolectricTestRunner::class)
@OptIn(androidx.room.ExperimentalRoomApi::class)
class FloatingOverlayTest {
    @Test
    fun aPushedGiftBannerOpensThePartyAndAFlashInviteOpensTheChat() {
        val broker = MqttBroker.start().reset()
        val server = ApiServer.start().reset()
        ImChatApi.reset()
        ImChatApi.player("f5", "Flash Five", "")
        val token = server.login("13800000004")
        val me = server.tokens[token]!!.playerId
        val app = RuntimeEnvironment.getApplication() as App
        com.cyvenor.groot.DeviceHost.attach(app)
        SPUtil.putShareData(app, "_agree_privacy", true)
        app.initSdks()
        // The app comes to the foreground, as when its first activity starts.
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_START)
        LoginUser.instance.saveLogin(app, token, MgtvBaseUserInfo(playerId = me, token = token))
        // The IM client connects in the background after login; the GROOT_PORT match picks the
        // app's connection out of the broker's clients.
        ImServer.idleUntil { broker.clients.any { it.port == MqttBroker.GROOT_PORT && it.isConnected() } }
        val client = broker.clients.first { it.port == MqttBroker.GROOT_PORT && it.isConnected() }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A plain FragmentActivity with empty content stands as the top screen the overlays show
        // over.
        activity.setContentView(android.widget.FrameLayout(activity))
        val screen = ComposeNodes(activity)

        // A big gift sent in a party room: its banner's button opens that room.
        push(client, "gift_splash", """{"src":1,"sid":"s1","snn":"Sender","sava":"","rid":"r1","rnn":"Receiver","rava":"","gid":"","bbgid":"","sn":3,"sr":[1],"prid":"room-7","stp":1}""")
        screen.click("围观")
        val party = shadowOf(app).nextStartedActivity
        assertEquals(SchemeParserActivity::class.java.name, party.component!!.className)
        // The banner's prid becomes the link's roomId query parameter, and the link's host is
        // party.
        assertEquals("room-7", party.data!!.getQueryParameter("roomId"))
        assertEquals("party", party.data!!.host)

        // A flash-chat invite: the pop-up shows the sender; accepting opens the chat with him.
        push(client, "flash_chat_invite", """{"fromPid":"f5","awardNum":3,"sessionId":"fs-1"}""")
        // The invite pop-up lives in a dialog window, which ComposeNodes does not read, so
        // clickInDialog searches that window instead.
        clickInDialog(activity, "立即聊天")
        var chat: android.content.Intent? = null
        ImServer.idleUntil { chat = shadowOf(app).nextStartedActivity; chat != null }
        assertEquals(IMSessionChatActivity::class.java.name, chat!!.component!!.className)
        assertEquals("f5", chat!!.getStringExtra("playerId"))
        // Each acceptance is listed as playerId:sessionId: the logged-in player and the invite's
        // session fs-1.
        assertEquals(listOf("$me:fs-1"), ShellApi.accepted)
    }

    @Test
    fun aSecondInviteWhileThePopUpShowsLeavesItsSenderAndSession() {
        MqttBroker.start().reset()
        val server = ApiServer.start().reset()
        val token = server.login("13800000004")
        val me = server.tokens[token]!!.playerId
        val app = RuntimeEnvironment.getApplication() as App
        com.cyvenor.groot.DeviceHost.attach(app)
        SPUtil.putShareData(app, "_agree_privacy", true)
        app.initSdks()
        LoginUser.instance.saveLogin(app, token, MgtvBaseUserInfo(playerId = me, token = token))
        val dao = AppDatabase.getInstance(app).imFriendInfoDao
        // Room rejects main-thread queries by default, so both friend rows are written on another
        // thread that is joined before the test goes on.
        Thread { dao.insertFriend(ImFriendBean(playerId = "f5")); dao.insertFriend(ImFriendBean(playerId = "f6")) }.apply { start(); join() }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = FlashRecommendDialog.show(activity, "f5", 3, "fs-1")
        // The window is looked up inside a lambda, so it falls back to the activity's window only
        // while the dialog has none.
        val popUp = ComposeNodes { dialog.dialog?.window?.decorView ?: activity.window.decorView }
        // The 3 in the text comes from the award passed to show.
        assertEquals("奖励3钻石", popUp.waitForText { it.startsWith("奖励") })

        // A second invite comes while the pop-up shows: it stays the first sender's, and accepting opens his chat.
        FlashRecommendDialog.show(activity, "f6", 7, "fs-2")
        popUp.click("立即聊天")
        var chat: android.content.Intent? = null
        ImServer.idleUntil { chat = shadowOf(app).nextStartedActivity; chat != null }
        assertEquals("f5", chat!!.getStringExtra("playerId"))
        // last(): ShellApi.accepted is not cleared in this test, so entries from earlier tests may
        // come before this one.
        assertEquals("$me:fs-1", ShellApi.accepted.last())
    }

    /** Taps the node showing [text] in the flash-chat pop-up's window (ComposeNodes reads the activity's window only). */
    private fun clickInDialog(activity: FragmentActivity, text: String) {
        // Collects every Compose root in the view tree, depth first, since a window may hold more
        // than one.
        fun roots(v: View): List<RootForTest> = listOfNotNull(v as? RootForTest) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())
        var done = false
        ImServer.idleUntil {
            val window = (activity.supportFragmentManager.findFragmentByTag(FlashRecommendDialog.tag) as? DialogFragment)?.dialog?.window
            // Unmerged nodes, so the Text node is found on its own even inside a clickable parent.
            var node = window?.let { roots(it.decorView) }.orEmpty().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
                .firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
            // Climbs from the text node to the nearest ancestor that has an OnClick action.
            while (node != null && !node.config.contains(SemanticsActions.OnClick)) node = node.parent
            // invoke returns a Boolean, so a non-null result means an action ran; until then
            // idleUntil keeps retrying.
            done = node?.config?.get(SemanticsActions.OnClick)?.action?.invoke() != null
            done
        }
        check(done) { "no $text in the pop-up" }
    }

    private fun push(client: MqttBroker.Client, type: String, data: String) {
        // The event's data travels as a JSON string, so JsonPrimitive quotes and escapes the
        // payload instead of nesting it as an object.
        val quoted = com.google.gson.JsonPrimitive(data).toString()
        // Published on the world topic, with the type at data.eventType and the payload at
        // data.data.
        client.send("world", """{"data":{"eventType":"$type","data":$quoted}}""".toByteArray())
    }
}
