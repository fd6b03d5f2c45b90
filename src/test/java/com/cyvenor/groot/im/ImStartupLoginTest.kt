package com.cyvenor.groot.im

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.base.WorldMsgHelper
import com.cyvenor.groot.im.ui.MessageListFragment
import com.cyvenor.groot.im.vm.MessageListViewModel
import com.cyvenor.im.sdk.base.IM
import stubs.server.ImChatApi
import com.cyvenor.groot.im.ui.PeerageUpDialog
import com.cyvenor.groot.im.ui.g.GroupChatActivity
import com.cyvenor.groot.scheme.SchemeParserActivity
import java.time.Duration
import com.cyvenor.groot.App
import com.cyvenor.groot.arch.base.SPUtil
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.im.sdk.engine.ImEngine
import com.cyvenor.im.sdk.manager.MgImHeartManager
import com.cyvenor.im.sdk.manager.MgImSdk
import com.cyvenor.im.sdk.mqtt.ImServer
import com.cyvenor.im.sdk.service.MgMqttService
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The app's start once the privacy panel is agreed (App.initSdks): the saved user is logged in to IM, enters and opens the world channel, and gets its system notifications. */
@RunWith(RobolectricTestRunner::class)
@OptIn(androidx.room.ExperimentalRoomApi::class)
class ImStartupLoginTest {
    @After
    fun tearDown() = ImServer.close()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    fun agreedStartLogsTheSavedUserInToIm() {
        val server = stubs.server.ImServer.start().reset()
        stubs.server.ApiServer.start()
        // An earlier test's heartbeat sleeps on a pool thread: stop it and start from a fresh pool.
        MgImHeartManager.getInstance().stopHeartBeat()
        ImEngine.getImExecutorService().shutdownNow()
        ImEngine.shutdown()
        val app = RuntimeEnvironment.getApplication() as App
        com.cyvenor.groot.DeviceHost.attach(app)
        SPUtil.putShareData(app, "token", "t-s1")
        SPUtil.putShareData(app, "userInfo", Gson().toJson(MgtvBaseUserInfo(playerId = "s1", token = "t-s1", nickName = "nick-s1")))

        app.initSdks()
        // Robolectric records the IM service's start; the system would create it.
        var service: Intent? = null
        ImServer.idleUntil {
            service = generateSequence { shadowOf(app).nextStartedService }
                .firstOrNull { it.component?.className == MgMqttService::class.java.name }
            service != null
        }
        Robolectric.buildService(MgMqttService::class.java, service).create()
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        ImServer.idleUntil { MgImSdk.getInstance().isLoginStatus }

        assertEquals(true, MgImSdk.getInstance().isLoginStatus)
        assertEquals(setOf("s1"), server.online.keys)

        // The login enters the world channel; another player's message there heads its row in the chat list.
        val end = System.currentTimeMillis() + 60_000
        while (WorldMsgHelper.chatSessionId != ImChatApi.WORLD_IM_GROUP_ID && System.currentTimeMillis() < end) ImServer.idle()
        server.send(IM.RawMsg.newBuilder().setCommand(IM.CMD_TYPE.CMD_MSG_GROUP).setData(IM.GroupMsgReq.newBuilder()
            .addMsgs(ImServer.msg(0, "w2", ImChatApi.WORLD_IM_GROUP_ID, 2, "大家好", 0, System.currentTimeMillis())).build().toByteString()).build().toByteArray())
        val list = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ViewModelProvider(list)[MessageListViewModel::class.java].db = AppDatabase.getInstance(app)
        list.supportFragmentManager.beginTransaction().add(android.R.id.content, MessageListFragment.newInstance()).commitNow()
        val rv = list.findViewById<RecyclerView>(R.id.rv_session)
        // The list takes the channel's messages sampled every 800 ms.
        val firstRow = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
            rv.getChildAt(0)?.findViewById<TextView>(R.id.tv_msg)?.text?.toString() }
        while (firstRow() != "大家好" && System.currentTimeMillis() < end) ImServer.idle()
        assertEquals("大家好", firstRow())

        // The channel opens from its link (forestevo://groupChat, its code): its title shows, a typed message goes out and shows.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("forestevo://groupChat?groupCode=${ImChatApi.WORLD_CODE}")).setClass(app, SchemeParserActivity::class.java)
        Robolectric.buildActivity(SchemeParserActivity::class.java, link).setup()
        var opened: Intent? = null
        ImServer.idleUntil { opened = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == GroupChatActivity::class.java.name }; opened != null }
        val channel = ComposeNodes(Robolectric.buildActivity(GroupChatActivity::class.java, opened).setup().get())
        channel.waitForText { it.startsWith("世界频道") }
        channel.type("hello world")
        channel.click("发送")
        val sent = { server.groupHistory[ImChatApi.WORLD_IM_GROUP_ID].orEmpty().map { IM.CommonMsg.parseFrom(it) }.filter { it.senderUid == "s1" } }
        ImServer.idleUntil { sent().isNotEmpty() }
        assertEquals(listOf("hello world"), sent().map { it.msgContent })
        assertEquals("hello world", channel.waitForText { it == "hello world" })
        channel.draw("im-world-chat")

        // A peerage rise pushed as a system notification (type 21) shows the level-up popup on the top screen.
        // The popup's animation never ends: frames wait for the clock (paused), so each idle stays bounded.
        ShadowChoreographer.setPaused(true)
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        server.inform("s1", ImServer.msg(0, "sys", "s1", 1, """{"type":21,"extra":{"pid":"s1","peerage":3,"star":1,"isUp":true}}""", 0, 0).toByteArray())
        ImServer.idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            screen.supportFragmentManager.findFragmentByTag(PeerageUpDialog.TAG) != null
        }
        val popup = screen.supportFragmentManager.findFragmentByTag(PeerageUpDialog.TAG) as PeerageUpDialog
        assertEquals(3, popup.requireArguments().getInt("peerage"))
    }
}
