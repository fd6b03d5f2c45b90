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

/** The 1:1 chat as the app opens it (GrootIMHelper.jumpToSessionChat), under the manifest's App and its Hilt component. */
@RunWith(RobolectricTestRunner::class)
@OptIn(androidx.room.ExperimentalRoomApi::class)
class SessionChatScreenTest {
    private val bucket = BucketBackend()

    @After
    fun tearDown() {
        ImServer.close()
        bucket.stop()
    }

    @Test
    fun chatWithAPeerShowsHistoryAndSendsTypedText() {
        val (server, activity) = openChat()
        val app = RuntimeEnvironment.getApplication()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_session)
        assertTrue(texts(rv).toString(), "are you there?" in texts(rv))

        val input = activity.findViewById<EditText>(com.cyvenor.groot.base.R.id.et_msgInput)
        input.setText("hello n2")
        activity.findViewById<View>(com.cyvenor.groot.base.R.id.btn_send).performClick()
        ImServer.idleUntil { server.inbox["n2"] != null }
        val delivered = IM.CommonMsg.parseFrom(server.inbox["n2"]!!.single())
        assertEquals("hello n2" to "n1", delivered.msgContent to delivered.senderUid)
        // The sent text leaves the input box.
        assertEquals("", input.text.toString())

        // A tapped quick phrase is sent as it reads.
        val phrases = activity.findViewById<RecyclerView>(R.id.phrase_recycler)
        ImServer.idleUntil {
            shadowOf(Looper.getMainLooper()).idle()
            phrases.measure(0, 0); phrases.layout(0, 0, 1080, 200)
            phrases.childCount > 0
        }
        phrases.getChildAt(0).findViewById<View>(R.id.title).performClick()
        ImServer.idleUntil { server.inbox["n2"]!!.size == 2 }
        assertEquals("你好呀", IM.CommonMsg.parseFrom(server.inbox["n2"]!![1]).msgContent)

        // The album: the picked original image is uploaded to the bucket and sent with its CDN url.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val picture = File(app.cacheDir, "picked.png")
        picture.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The picker drops a request that comes within its double-tap window of the chat's start.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        activity.findViewById<View>(com.cyvenor.groot.base.R.id.btn_album).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picked = LocalMedia().apply { realPath = picture.path; path = picture.path; isOriginal = true }
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(picked))
        ImServer.idleUntil { server.inbox["n2"]!!.size == 3 }
        val key = bucket.objects.keys.single()
        val sent = com.google.gson.Gson().fromJson(IM.CommonMsg.parseFrom(server.inbox["n2"]!![2]).msgContent, IMChatContent.IMImg::class.java)
        assertEquals("${BucketBackend.CDN}/$key", sent.imgUrl)
    }

    @Test
    fun messagesFromThePeerShowInTheOpenChatAndTheAppLives() {
        val (server, activity) = openChat()
        // An exception on the main thread would reach the process's handler (on a phone the crash reporter's, which ends the app).
        val crashes = java.util.Collections.synchronizedList(mutableListOf<Throwable>())
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            val rv = activity.findViewById<RecyclerView>(R.id.rv_session)
            val lines = listOf("first line", "second line", "third line")
            lines.forEachIndexed { i, text ->
                server.push("n1", ImServer.msg(0, "n2", "n1", 1, text, 6101L + i, System.currentTimeMillis() + i).toByteArray())
                ImServer.idleUntil { row(text, rv) != null }
            }
            assertTrue(texts(rv).toString(), texts(rv).containsAll(lines))
            assertEquals(emptyList<Throwable>(), crashes.toList())
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    @Test
    fun failedTextIsMarkedAndGoesOutWhenTappedToResend() {
        val (server, activity) = openChat()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_session)
        // The IM api can't be reached: the send fails and the row shows its failed mark.
        val api = stubs.server.ApiServer.start().forward("im-api.example", java.net.ServerSocket(0).use { it.localPort })
        activity.findViewById<EditText>(com.cyvenor.groot.base.R.id.et_msgInput).setText("lost words")
        activity.findViewById<View>(com.cyvenor.groot.base.R.id.btn_send).performClick()
        val status = { row("lost words", rv)?.findViewById<View>(R.id.tv_status) }
        ImServer.idleUntil { status()?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, status()?.visibility)
        assertEquals(null, server.inbox["n2"])

        // Back on line, a tap on the mark resends it: it reaches n2 and the mark goes.
        api.forwards.remove("im-api.example")
        status()!!.performClick()
        ImServer.idleUntil { server.inbox["n2"] != null && status()?.visibility != View.VISIBLE }
        assertEquals("lost words", IM.CommonMsg.parseFrom(server.inbox["n2"]!!.single()).msgContent)
        assertEquals(listOf("lost words"), texts(rv).filter { it == "lost words" })
        assertTrue(status()?.visibility != View.VISIBLE)
    }

    @Test
    fun giftFromTheInputBarIsSentToThePeerAndShowsInTheChat() {
        val (server, activity) = openChat()
        val app = RuntimeEnvironment.getApplication()
        AppMediator.registerMediators(app) // as App.initSdks does in the main process
        // The rose's name, as the props file stores it.
        runBlocking(Dispatchers.IO) {
            AppDatabase.getInstance(app).resourceInfoDao().insertResource(ResourceInfo(VoiceRoomServer.GIFT_PROP_ID, "gift",
                JsonParser.parseString("""{"propID":"${VoiceRoomServer.GIFT_PROP_ID}","propName":"玫瑰"}""")))
        }
        // The gift button opens the gift sheet aimed at n2; the rose is picked and sent.
        activity.findViewById<View>(com.cyvenor.groot.base.R.id.btn_sendGift).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag(GiftPropBottomDialog.dialogTag()) as GiftPropBottomDialog
        layOutWindow(sheet.requireView())
        shadowOf(Looper.getMainLooper()).idle()
        val grid = sheet.childFragmentManager.fragments.filterIsInstance<GiftItemFragment>().first()
            .requireView().findViewById<RecyclerView>(com.cyvenor.groot.voice.R.id.rvGifts)
        val gift = { layOutWindow(grid); grid.findViewHolderForAdapterPosition(0)?.itemView }
        ImServer.idleUntil { gift() != null }
        gift()!!.findViewById<View>(com.cyvenor.groot.voice.R.id.giftItem).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        gift()!!.findViewById<View>(com.cyvenor.groot.voice.R.id.giftSend).performClick()

        // The server tells the pair: n2 gets n1's gift message and n1's chat shows it as its own gift row.
        val rv = activity.findViewById<RecyclerView>(R.id.rv_session)
        ImServer.idleUntil { row(" x1", rv) != null }
        val sent = IM.CommonMsg.parseFrom(server.inbox["n2"]!!.single())
        assertEquals("n1" to 12, sent.senderUid to sent.contentType)
        assertEquals(listOf("玫瑰", " x1"), texts(row(" x1", rv)!!).filter { it == "玫瑰" || it == " x1" })
    }

    @Test
    fun giftFromThePeerThatTheResourceListLacksShowsItsCountAndNoNullName() {
        val (server, activity) = openChat()
        // n2 sends two of a gift that this app's resource list doesn't hold yet.
        server.push("n1", ImServer.msg(0, "n2", "n1", 1, "", 6003, System.currentTimeMillis()).toBuilder()
            .setContentType(12).setSenderInfo("""{"stp":1,"data":{"pid":"new-gift","sn":"2"}}""").build().toByteArray())
        val rv = activity.findViewById<RecyclerView>(R.id.rv_session)
        ImServer.idleUntil { row(" x2", rv) != null }
        assertEquals(listOf(" x2"), texts(row(" x2", rv)!!).filter { it == " x2" || "null" in it })
    }

    @Test
    fun partyInviteCardFromThePeerShowsAndATapHandsItToTheHall() {
        val (server, activity) = openChat()
        val sent = mutableListOf<android.os.Bundle>()
        @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
        val hall = kotlinx.coroutines.GlobalScope.launch(Dispatchers.Unconfined) { GrootIMHelper.getBundleFlow().collect { sent += it } }
        // n2 shares a party room: a card message (type 9) whose extension names the invite.
        val invite = """{"cardType":"VoiceRoomInvitation","roomId":"room-7","title":"来派对","inviteUserName":"Peer Two"}"""
        server.push("n1", ImServer.msg(0, "n2", "n1", 1, """{"cardTitle":"来派对","cardDesc":"Peer Two 邀请你","cardCoverUrl":"","cardOpenUrl":""}""",
            6002, System.currentTimeMillis()).toBuilder().setContentType(9).setSenderInfo(invite).build().toByteArray())
        val rv = activity.findViewById<RecyclerView>(R.id.rv_session)
        ImServer.idleUntil { row("Peer Two 邀请你", rv) != null }
        assertTrue(texts(row("Peer Two 邀请你", rv)!!).containsAll(listOf("来派对", "Peer Two 邀请你")))

        // A tap on the card hands its invite to the hall as an onIMMessageClick event.
        row("来派对", rv)!!.findViewById<View>(R.id.container_msg).performClick()
        ImServer.idleUntil { sent.any { it.getString("type") == "onIMMessageClick" } }
        hall.cancel()
        val click = sent.single { it.getString("type") == "onIMMessageClick" }
        assertEquals("room-7", org.json.JSONObject(click.getString("data")!!).getString("roomId"))
    }

    @Test
    fun relationBannerShowsThePeerAndOpensThePanelWhoseButtonOffersTheInvitePage() {
        val (_, activity) = openChat {
            stubs.server.ImChatApi.tags("n2", "爱唱歌")
            stubs.server.ImChatApi.intimacy("n1", "n2", 1, 130, 300)
        }
        // The banner above the chat shows n2's tags and the pair's intimacy level.
        val banner = ComposeNodes(activity)
        banner.waitForText { it == "爱唱歌" }
        assertTrue(banner.texts().toString(), "Lv.1" in banner.texts())

        // A tap on the level opens the relationship panel with the pair's intimacy.
        banner.tap("Lv.1")
        var panel: RelationshipBottomDialog? = null
        ImServer.idleUntil {
            panel = activity.supportFragmentManager.findFragmentByTag(RelationshipBottomDialog.getTag()) as? RelationshipBottomDialog
            panel?.dialog != null
        }
        val nodes = ComposeNodes { panel!!.requireDialog().window!!.decorView }
        nodes.waitForText { it == "130/300" }
        assertTrue(nodes.texts().toString(), "当前亲密度Lv.1" in nodes.texts())

        // From Lv.1 on, its button offers n2's invite page to build the relation.
        val opened = java.util.Collections.synchronizedList(mutableListOf<String>())
        val collector = CoroutineScope(Dispatchers.Unconfined).launch {
            GrootIMHelper.getBundleFlow().collect { if (it.getString("type") == "openWeb") opened += JSONObject(it.getString("data")!!).getString("src") }
        }
        nodes.click("赠送信物建立关系")
        ImServer.idleUntil { opened.isNotEmpty() }
        collector.cancel()
        assertEquals(listOf(IMCacheData.inviteUrl.format("n2")), opened.toList())
    }

    @Test
    fun followingThePeerLocksTheButtonAndLeavesNoLoadingDialogUp() {
        val (_, activity) = openChat()
        val action = activity.findViewById<TextView>(R.id.tv_action)
        ImServer.idleUntil { shadowOf(Looper.getMainLooper()).idle(); action.text.toString() == "+ 关注" }
        action.performClick()
        ImServer.idleUntil { shadowOf(Looper.getMainLooper()).idle(); !action.isEnabled }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("已关注", action.text.toString())
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("loading_dialog"))
    }

    @Test
    fun peersImageOpensInTheViewer() {
        val (server, activity) = openChat()
        // n2 sends a picture from the CDN.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        synchronized(BaseResApi::class.java) { BaseResApi.files["/im/peer.png"] = png.toByteArray() }
        val img = IMChatContent.IMImg().apply { imgUrl = "${BaseResApi.CDN}/im/peer.png"; imgWidth = 64; imgHeight = 16; imgResizeFormat = "w=%d&h=%d" }
        val image = pictureFromPeer(server, activity, img)
        // A tap on it opens the viewer with that picture.
        image.performClick()
        var shown: android.widget.ImageView? = null
        ImServer.idleUntil {
            shadowOf(Looper.getMainLooper()).idle()
            shown = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { imageIn(it) }
            shown?.drawable != null
        }
        // The full-screen viewer shows the peer's 64x16 picture, fitted to the screen (4:1).
        val shownImage = shown!!.drawable
        assertEquals(4f, shownImage.intrinsicWidth.toFloat() / shownImage.intrinsicHeight)
    }

    @Test
    fun aNarrowTallPictureIsWidenedToTheSmallestSide() {
        val (server, activity) = openChat()
        // n2 sends a 100x300 picture: its narrow side grows toward 245 px while the tall side stays within 490 px.
        val img = IMChatContent.IMImg().apply { imgUrl = "https://images.example/im/tall.png"; imgWidth = 100; imgHeight = 300; imgResizeFormat = "w=%d&h=%d" }
        val image = pictureFromPeer(server, activity, img)
        assertEquals(163 to 490, image.layoutParams.width to image.layoutParams.height)
    }

    internal fun textView(text: String, v: View): TextView? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { textView(text, v.getChildAt(it)) }
        else -> null
    }

    private fun imageIn(v: View): android.widget.ImageView? = when (v) {
        is android.widget.ImageView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { imageIn(v.getChildAt(it)) }
        else -> null
    }

    /** n2 sends the picture [img]; its view in the chat, once shown. */
    private fun pictureFromPeer(server: stubs.server.ImServer, activity: IMSessionChatActivity, img: IMChatContent.IMImg): View {
        server.push("n1", ImServer.msg(0, "n2", "n1", 1, com.google.gson.Gson().toJson(img), 6002, System.currentTimeMillis())
            .toBuilder().setContentType(4).build().toByteArray())
        val rv = activity.findViewById<RecyclerView>(R.id.rv_session)
        var image: View? = null
        ImServer.idleUntil {
            row("", rv)
            image = (0 until rv.childCount).firstNotNullOfOrNull { rv.getChildAt(it).findViewById<View>(R.id.iv_msg_img) }
            image != null
        }
        return image!!
    }

    /** The shown row of the chat [rv] that reads [text]. */
    internal fun row(text: String, rv: RecyclerView): View? {
        shadowOf(Looper.getMainLooper()).idle()
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        return (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { text in texts(it) }
    }

    /** n1 logged in, with n2's unread line waiting, opens the chat with n2 from the square, as its player cards do. */
    internal fun openChat(setup: () -> Unit = {}): Pair<stubs.server.ImServer, IMSessionChatActivity> {
        val server = stubs.server.ImServer.start().reset()
        stubs.server.ApiServer.start().forward("upload.api.example", bucket.port())
        stubs.server.ImChatApi.reset()
        stubs.server.ImChatApi.player("n2", "Peer Two", "https://images.example/avatar/2.png")
        setup()
        // n2 wrote to n1 while n1 was away: the pull after login keeps it in the session.
        server.push("n1", ImServer.msg(0, "n2", "n1", 1, "are you there?", 6001, 1_700_000_000_100L).toByteArray())
        val app = RuntimeEnvironment.getApplication()
        com.cyvenor.groot.DeviceHost.attach(app)
        val me = MgtvBaseUserInfo(playerId = "n1", token = "t1", nickName = "nick-n1", avatar = "https://images.example/avatar/1.png")
        GrootBaseModule.userInfo = me
        GrootIMHelper.initModule(me, "aProd", app)
        // Through the app's own login, which marks the helper logged in.
        ImServer.login("n1") { user, l -> GrootIMHelper.login(user, { l.onSuccess(it) }, { _, _ -> l.onError(null) }) }
        ImServer.idleUntil { com.cyvenor.im.sdk.manager.MgImSdk.getInstance().isLoginStatus }

        // Opened from the square, as its player cards do: the quick phrases are offered.
        GrootIMHelper.jumpToSessionChat(app, playerId = "n2", from = "square")
        val activity = Robolectric.buildActivity(IMSessionChatActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_session)
        ImServer.idleUntil {
            shadowOf(Looper.getMainLooper()).idle()
            rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
            "are you there?" in texts(rv)
        }
        return server to activity
    }

    internal fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
