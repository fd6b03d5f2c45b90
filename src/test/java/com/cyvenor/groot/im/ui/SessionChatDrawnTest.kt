package com.cyvenor.groot.im.ui

import android.Manifest
import android.graphics.Bitmap
import com.cyvenor.bucket.server.BucketBackend
import com.cyvenor.im.sdk.base.bean.IMChatContent
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenor.groot.AppMediator
import com.cyvenor.groot.arch.bean.MgtvBaseUserInfo
import com.cyvenor.groot.arch.database.AppDatabase
import com.cyvenor.groot.arch.database.ResourceInfo
import com.cyvenor.groot.arch.base.getContentView
import com.cyvenor.groot.voice.layOutWindow
import com.cyvenor.groot.voice.ui.view.gift.GiftItemFragment
import com.cyvenor.groot.voice.ui.view.gift.GiftPropBottomDialog
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import stubs.server.VoiceRoomServer
import com.cyvenor.groot.base.GrootBaseModule
import com.cyvenor.groot.im.GrootIMHelper
import com.cyvenor.groot.im.R
import com.cyvenor.im.sdk.base.IM
import com.cyvenor.im.sdk.mqtt.ImServer
import com.cyvenor.groot.im.ComposeNodes
import com.cyvenor.groot.im.cache.IMCacheData
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import org.robolectric.shadows.ShadowDialog
import stubs.server.BaseResApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The 1:1 chat's own rows and a received gift row, drawn natively at a phone's size (a Robolectric sandbox of their own). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@OptIn(androidx.room.ExperimentalRoomApi::class)
class SessionChatDrawnTest {
    private val chat = SessionChatScreenTest()

    @After
    fun tearDown() = chat.tearDown()

    @Test
    fun ownEmojiAndInviteRowsShowOnTheRightOfThePeers() {
        val (server, activity) = chat.openChat()
        val app = RuntimeEnvironment.getApplication()
        activity.findViewById<EditText>(com.cyvenor.groot.base.R.id.et_msgInput).setText("hello n2")
        activity.findViewById<View>(com.cyvenor.groot.base.R.id.btn_send).performClick()
        ImServer.idleUntil { server.inbox["n2"] != null }
        // The SDK keys each sent message by the device clock's time: it moves on between sends, as a phone's does.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // An emoji tapped in the emoji panel goes out as an emoji message.
        val smile = "https://images.example/emoji/e_smile.png"
        activity.chatInputEmojiContainerPanel.emoji_container.onEmojiItemClick!!(com.cyvenor.groot.arch.database.Emoji("e1", "smile", 0, smile, smile, "p1"))
        ImServer.idleUntil { server.inbox["n2"]!!.size == 2 }
        assertEquals(2, IM.CommonMsg.parseFrom(server.inbox["n2"]!![1]).contentType)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // The hall shares a party invite into the chat; opened again, the chat shows the own rows of each kind.
        AppMediator.registerMediators(app)
        com.cyvenor.groot.IMMediatorImpl().sendInviteMessage(activity.sessionMsgBean, JSONObject("""{"title":"来派对","desc":"一起玩","roomId":"room-9"}"""))
        ImServer.idleUntil { server.inbox["n2"]!!.size == 3 }
        GrootIMHelper.jumpToSessionChat(app, playerId = "n2", from = "square")
        val again = Robolectric.buildActivity(IMSessionChatActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = again.findViewById<RecyclerView>(R.id.rv_session)
        // The header shows the peer's avatar from the fetched player info.
        val header = again.findViewById<android.widget.ImageView>(R.id.iv_avatar)
        val avatarLoaded = { (header.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as? com.bumptech.glide.request.Request)?.isComplete == true }
        ImServer.idleUntil { chat.row("一起玩", list) != null && list.childCount >= 4 && avatarLoaded() }
        com.cyvenor.groot.im.ComposeNodes(again).draw("im-chat-own-rows")
        assertTrue(avatarLoaded())
        assertTrue(chat.texts(list).toString(), chat.texts(list).containsAll(listOf("are you there?", "hello n2", "来派对", "一起玩")))
        // Own rows sit on the right, the peer's on the left.
        val peer = IntArray(2).also { chat.textView("are you there?", list)!!.getLocationOnScreen(it) }[0]
        val mine = IntArray(2).also { chat.textView("来派对", list)!!.getLocationOnScreen(it) }[0]
        assertTrue("$peer < $mine", peer < mine)
    }

    @Test
    fun pictureWithNoSizeShowsAndTheChatLives() {
        val (server, activity) = chat.openChat()
        // A file that was no readable picture went out with no size, and no local path once uploaded.
        val img = IMChatContent.IMImg().apply { imgUrl = "${BaseResApi.CDN}/im/none.bin"; imgResizeFormat = "w=%d&h=%d" }
        server.push("n1", ImServer.msg(0, "n2", "n1", 1, com.google.gson.Gson().toJson(img), 6002, System.currentTimeMillis())
            .toBuilder().setContentType(4).build().toByteArray())
        val rv = activity.findViewById<RecyclerView>(R.id.rv_session)
        ImServer.idleUntil { chat.row("", rv); (0 until rv.childCount).any { rv.getChildAt(it).findViewById<View>(R.id.iv_msg_img) != null } }
        com.cyvenor.groot.im.ComposeNodes(activity).draw("im-chat-sizeless-picture")
        assertTrue((0 until rv.childCount).any { rv.getChildAt(it).findViewById<View>(R.id.iv_msg_img)?.isShown == true })
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun giftFromThePeerShowsAndPlaysItsEffect() {
        val (server, activity) = chat.openChat()
        val app = RuntimeEnvironment.getApplication()
        AppMediator.registerMediators(app) // as App.initSdks does in the main process
        // The rose and its effect, as the props file stores them.
        runBlocking(Dispatchers.IO) {
            AppDatabase.getInstance(app).resourceInfoDao().insertResource(ResourceInfo(VoiceRoomServer.GIFT_PROP_ID, "gift", JsonParser.parseString(
                """{"propID":"${VoiceRoomServer.GIFT_PROP_ID}","propName":"玫瑰","effectUrl":"${BaseResApi.CDN}/res/effect/g_svga.svga"}""")))
        }
        val effects = mutableListOf<View>()
        activity.getContentView()!!.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) { if (child is com.cyvenor.groot.base.giftplayer.GiftPlayerView) effects += child }
            override fun onChildViewRemoved(parent: View?, child: View?) {}
        })
        // n2 sends n1 two roses: a gift message (type 12, stp 1).
        val gift = """{"stp":1,"data":{"pid":"${VoiceRoomServer.GIFT_PROP_ID}","sn":"2"}}"""
        server.push("n1", ImServer.msg(0, "n2", "n1", 1, "", 6003, System.currentTimeMillis()).toBuilder()
            .setContentType(12).setSenderInfo(gift).build().toByteArray())
        val rv = activity.findViewById<RecyclerView>(R.id.rv_session)
        ImServer.idleUntil { chat.row(" x2", rv) != null && effects.isNotEmpty() }
        com.cyvenor.groot.im.ComposeNodes(activity).draw("im-chat-peer-gift")
        assertEquals(listOf("玫瑰", " x2"), chat.texts(chat.row(" x2", rv)!!).filter { it == "玫瑰" || it == " x2" })
        // The rose's effect plays over the chat.
        assertTrue(effects.isNotEmpty())
    }
}
