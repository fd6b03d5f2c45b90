/*
 * Covers the room screen reached from a party deep link: sending typed text, quick tips and
 * emojis, the order of the message list, the screen's layout, and taps on a seat and the more
 * button. enterPartyRoomFromLink sends an ACTION_VIEW intent through SchemeParserActivity and
 * catches the intent it starts. It builds ChatroomLiveActivity from that intent and keeps the
 * controller in roomScreen, so tearDown can pause, stop and destroy it before leaving the room. A
 * sent message is read back from the IM server's group history as an IM.CommonMsg, and listed
 * waits for the list's BindingAdapter models to hold a matching MgImMessage.
 */
package com.cyvenor.groot.voice

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenor.groot.base.GrootBaseCacheData
import com.cyvenor.groot.scheme.AppStatus
import com.cyvenor.groot.scheme.SchemeParserActivity
import com.cyvenor.groot.voice.ui.ChatroomLiveActivity
import com.cyvenor.groot.voice.ui.view.primary.KeyboardStatusWatcher
import com.cyvenor.im.sdk.base.IM
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage
import com.cyvenor.im.sdk.mqtt.ImServer
import kotlinx.coroutines.runBlocking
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
import stubs.server.VoiceRoomServer
import java.io.File

/** The room screen entered last from a party link, to be closed after the test. */
var roomScreen: org.robolectric.android.controller.ActivityController<ChatroomLiveActivity>? = null

/** Logs a player in and enters a started room (the player's own when [owned]) from its party link, through the scheme router. */
fun enterPartyRoomFromLink(owned: Boolean = false): EnteredRoom {
    val me = logInPlayer()
    // Unless owned, the room belongs to another player and the logged-in player enters as a guest;
    // openStatus 1 is the started state the doc refers to.
    val room = VoiceRoomServer.createRoom(if (owned) me else "owner-1").apply { openStatus = 1 }
    AppStatus.appAlive = true
    val app = RuntimeEnvironment.getApplication()
    // setClass makes the link explicit, so it reaches the router without intent resolution.
    val link = Intent(Intent.ACTION_VIEW, Uri.parse("forestevo://party?roomId=${room.roomId}")).setClass(app, SchemeParserActivity::class.java)
    Robolectric.buildActivity(SchemeParserActivity::class.java, link).setup()
    var started: Intent? = null
    // Each poll takes the next activity the app started; the first one found is the router's
    // launch of the room screen.
    ImServer.idleUntil { started = shadowOf(app).nextStartedActivity; started != null }
    roomScreen = Robolectric.buildActivity(ChatroomLiveActivity::class.java, started).setup()
    val entered = EnteredRoom(roomScreen!!.get(), room, me)
    // Returns only once the view model reports the room entered and joined, so callers can use
    // seats and chat at once.
    ImServer.idleUntil { entered.viewModel.isEnteredAndJoined }
    return entered
}

/** Taps the middle of [view] through its window, so that a view drawn over it would take the tap instead. */
fun tapOnScreen(view: View) {
    // Window coordinates, the same frame the root view's dispatchTouchEvent uses; for example, a
    // 100x40 view at (20, 300) is tapped at (70, 320).
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val x = at[0] + view.width / 2f
    val y = at[1] + view.height / 2f
    val time = SystemClock.uptimeMillis()
    view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    // The UP comes 50 ms after the DOWN, which makes a short tap.
    view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    // Runs the click's posted work before returning.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Draws [view]'s window to build/app/target/[name].png, to be looked at. */
fun drawScreen(view: View, name: String) {
    val root = view.rootView
    // The root must already be laid out: Bitmap.createBitmap throws on a width or height of 0.
    val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    // The path is relative to the test's working directory; PNG is lossless, so the quality of 100
    // has no effect.
    File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

/**
 * 360x780 dp at xhdpi gives a 720x1560 px screen; native graphics mode lets draw produce real
 * pixels for drawScreen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = VoiceRoomTestApp::class, qualifiers = "w360dp-h780dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RoomChatTest {
    @After
    fun tearDown() {
        // Destroys the screen before leaving the room; the controller is null when a test entered
        // without the link.
        roomScreen?.pause()?.stop()?.destroy()
        roomScreen = null
        leavePartyRoom()
    }

    private fun sentToRoom(entered: EnteredRoom): IM.CommonMsg {
        // Polls until the room's IM chat room has a message in the server's history.
        val server = stubs.server.ImServer.start()
        ImServer.idleUntil { server.groupHistory[entered.room.imRoomId].orEmpty().isNotEmpty() }
        // single() fails if more than one message reached the room, so each caller expects exactly
        // one send.
        return IM.CommonMsg.parseFrom(server.groupHistory[entered.room.imRoomId]!!.single())
    }

    private fun listed(entered: EnteredRoom, match: (MgImMessage) -> Boolean): Boolean {
        val list = entered.activity.requireViewById<RecyclerView>(R.id.listview)
        // Waits for the match, then checks once more so the caller's assertTrue gets a Boolean.
        ImServer.idleUntil { (list.adapter as com.drake.brv.BindingAdapter).models.orEmpty().any { it is MgImMessage && match(it) } }
        return (list.adapter as com.drake.brv.BindingAdapter).models.orEmpty().any { it is MgImMessage && match(it) }
    }

    @Test
    fun textTypedInTheRoomGoesToItsImChatRoomAndIntoTheMessageList() {
        val entered = enterPartyRoomFromLink()
        val activity = entered.activity
        // The user taps the text entry, types and taps send.
        activity.requireViewById<View>(R.id.tv_text).performClick()
        activity.requireViewById<EditText>(com.cyvenor.groot.base.R.id.et_msgInput).setText("大家晚上好")
        activity.requireViewById<View>(com.cyvenor.groot.base.R.id.btn_send).performClick()

        val sent = sentToRoom(entered)
        assertEquals("大家晚上好", sent.msgContent)
        assertEquals(entered.me, sent.senderUid)
        // The sent message is listed in the room's message list.
        assertTrue(listed(entered) { it.content == "大家晚上好" })
    }

    @Test
    fun theMessageListKeepsTheWelcomeBoardAndTheRoomNoticeAboveTheMessages() {
        val entered = enterPartyRoomFromLink()
        entered.activity.requireViewById<View>(R.id.tv_text).performClick()
        entered.activity.requireViewById<EditText>(com.cyvenor.groot.base.R.id.et_msgInput).setText("大家晚上好")
        entered.activity.requireViewById<View>(com.cyvenor.groot.base.R.id.btn_send).performClick()
        assertTrue(listed(entered) { it.content == "大家晚上好" })
        // The welcome board and the room's notice stay at the top, above the messages.
        val models = (entered.activity.requireViewById<RecyclerView>(R.id.listview).adapter as com.drake.brv.BindingAdapter).models.orEmpty()
        // The board comes first and the notice second, so a sent message can be at index 2 at the
        // earliest.
        assertTrue(models[0] is com.cyvenor.groot.voice.bean.pai.VoiceBoard)
        // The notice is the room's announcement, or its default, prefixed with 【公告】.
        val notice = "【公告】" + entered.viewModel.partyRoomMerged.value!!.announcementOrDefault
        assertEquals(com.cyvenor.groot.voice.bean.pai.RoomBoard(notice), models[1])
    }

    /** Enters from the party link and checks the room screen top to bottom: the top bar, the eight seats in two rows, the chat list, the bottom bar. */
    private fun roomScreenFromTheLink(owned: Boolean): EnteredRoom {
        val entered = enterPartyRoomFromLink(owned)
        val activity = entered.activity
        val top = activity.requireViewById<View>(R.id.cTopView)
        val seats = activity.requireViewById<RecyclerView>(R.id.rvChatroom2dMicLayout)
        val chat = activity.requireViewById<View>(R.id.message_view)
        val bar = activity.requireViewById<View>(R.id.chat_bottom)
        // Waits until all eight seats and the room name are bound; the picture is drawn before the
        // asserts, so it exists even when one fails.
        ImServer.idleUntil { seats.childCount == 8 && activity.requireViewById<TextView>(R.id.tvRoomName).text.isNotEmpty() }
        drawScreen(top, if (owned) "voice-room-owner" else "voice-room-guest")
        // Gives a view's bounds in window coordinates, so views in different parents can be
        // compared.
        val screen = { v: View -> IntArray(2).also { v.getLocationInWindow(it) }.let { android.graphics.Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) } }
        assertEquals(entered.room.roomName, activity.requireViewById<TextView>(R.id.tvRoomName).text.toString())
        // Seats 0 to 3 form the first row: seat 4, which opens the second row, must start at or
        // below seat 3's bottom.
        assertTrue(screen(top).bottom <= screen(seats).top && screen(seats.getChildAt(4)).top >= screen(seats.getChildAt(3)).bottom)
        assertTrue(screen(seats).bottom <= screen(chat).top && screen(chat).height() > 0 && screen(chat).bottom <= screen(bar).top)
        // The bottom bar must end at the window's bottom edge, with nothing cut off below it.
        assertEquals(top.rootView.height, screen(bar).bottom)
        return entered
    }

    @Test
    fun aGuestFromThePartyLinkSeesTheRoomInPlaceAndTapsAFreeSeat() {
        val entered = roomScreenFromTheLink(owned = false)
        // The tap reaches the seat under the chat layer: its menu opens.
        tapOnScreen(entered.activity.requireViewById<RecyclerView>(R.id.rvChatroom2dMicLayout).getChildAt(1))
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true)
    }

    @Test
    fun theOwnerFromThePartyLinkSeesTheRoomInPlaceAndOpensTheMoreSheet() {
        val entered = roomScreenFromTheLink(owned = true)
        Thread.sleep(600)
        tapOnScreen(entered.activity.requireViewById<View>(R.id.ivChatroomMore))
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true)
    }

    @Test
    fun aQuickTipTappedIsSentToTheRoom() {
        val entered = enterPartyRoomFromLink()
        val tips = entered.activity.requireViewById<RecyclerView>(R.id.quick_tips)
        // Two quick tips are shown; the first one sends 大家好.
        ImServer.idleUntil { tips.childCount == 2 }
        tapOnScreen(tips.getChildAt(0))
        assertEquals("大家好", sentToRoom(entered).msgContent)
        assertTrue(listed(entered) { it.content == "大家好" })
        ImServer.idle()
        drawScreen(tips, "voice-room-chat")
    }

    @Test
    fun theEmojiPanelOpensAndAnEmojiTappedIsSent() {
        // The emoji packs the app loads for the logged-in player at its start.
        val entered = enterPartyRoomFromLink()
        // runBlocking holds the test thread until both loads finish on the IO dispatcher.
        runBlocking(kotlinx.coroutines.Dispatchers.IO) { GrootBaseCacheData.loadUserEmojiPackExpired(); GrootBaseCacheData.loadEmojiResource() }
        val activity = entered.activity
        val db = com.cyvenor.groot.arch.database.AppDatabase.getInstance(activity)
        // Polls the database until the pack pk_basic is stored, since the view model reads its
        // packs from it.
        ImServer.idleUntil { runBlocking(kotlinx.coroutines.Dispatchers.IO) { db.emojiPackDao().queryPack("pk_basic") } != null }
        entered.viewModel.getEmojiPackList()
        ImServer.idleUntil { entered.viewModel.emojiPacks.value.orEmpty().isNotEmpty() }
        val panel = activity.requireViewById<View>(com.cyvenor.groot.base.R.id.emoji_container)
        tapOnScreen(activity.requireViewById<View>(R.id.iv_emoji))
        // An emoji on the page that shows is tapped.
        var emoji: View? = null
        ImServer.idleUntil {
            // isShown and a true getGlobalVisibleRect pick an emoji on the page that is showing,
            // not one on an off-screen page of the panel.
            emoji = findView(panel) { it.id == com.cyvenor.groot.base.R.id.img_container && it.isShown && it.getGlobalVisibleRect(android.graphics.Rect()) }
            emoji != null
        }
        drawScreen(panel, "voice-room-emoji")
        // The name is read before the tap, so the listed check can find it in the message's
        // extension.
        val name = emoji!!.requireViewById<TextView>(com.cyvenor.groot.base.R.id.tv_name).text.toString()
        tapOnScreen(emoji!!)
        val sent = sentToRoom(entered)
        // Both the sent message and the listed one carry type 2, the type this test expects for an
        // emoji.
        assertEquals(2, sent.contentType)
        assertTrue(listed(entered) { it.msgType == 2 && it.extension.orEmpty().contains(name) })
    }

    @Test
    fun aKeyboardWatcherOnTheRoomScreenShowsItsAnchorAndReportsItsLayouts() {
        val activity = enterPartyRoomFromLink().activity
        var reported: Pair<Boolean, Int>? = null
        // The callback keeps only the latest report.
        val watcher = KeyboardStatusWatcher(activity) { visible, height -> reported = visible to height }
        ImServer.idleUntil { reported != null }
        assertTrue(watcher.isShowing)
        // With no keyboard up, the watcher reports hidden with a height of 0.
        assertEquals(false to 0, reported)
    }

    /**
     * Depth-first and pre-order: a parent is tested before its children, the first match is
     * returned, and null is returned when nothing matches.
     */
    private fun findView(view: View, match: (View) -> Boolean): View? {
        if (match(view)) return view
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) findView(view.getChildAt(i), match)?.let { return it }
        return null
    }
}
