/*
 * Opens the room's dialogs and sheets in turn, as the owner and as a guest, and draws each one
 * over the room screen into a PNG with drawPng. Each one is reached by tapping the view a user
 * would tap. It is then found as ShadowDialog's latest dialog or, for DialogFragment sheets, by
 * fragment tag. draw lays the dialog's decor view out by hand from its window attributes on a
 * 1080x1920 screen. The tests seed the room server's room (songs, applies, members, seats, ranks,
 * mic mode, diamonds) before opening the views that read it, and a dialog is mostly dismissed
 * before the next opens. A further test starts a mini app game and checks that its close capsule
 * and the more button do not overlap.
 */
package com.cyvenor.groot.voice

import android.app.Dialog
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.View.MeasureSpec
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvenor.groot.drawPng
import com.cyvenor.groot.third.diana.find
import com.cyvenor.groot.voice.ui.dialog.ChatroomHandsDialog
import com.cyvenor.groot.voice.ui.dialog.RoomMicManagerSheetDialog
import com.cyvenor.groot.voice.ui.dialog.RoomNoticeSheetDialog
import com.cyvenor.groot.voice.ui.dialog.VoiceMoreGameDialog
import com.cyvenor.groot.voice.ui.view.gift.GiftPropBottomDialog
import com.cyvenor.im.sdk.mqtt.ImServer
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.server.VoiceRoomServer
import java.io.File
import java.time.Duration

/** Each dialog and sheet of the room, opened as the owner and as a guest open it, drawn over the room to build/app/target/dialogs/ on a phone's 1080x1920 screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = VoiceRoomTestApp::class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RoomDialogsDrawnTest {
    @After
    fun tearDown() = leavePartyRoom()

    /**
     * Moves the main looper's clock forward 500 ms and runs the tasks posted for that span.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /** Lays out [dialog]'s window as the window manager would on a 1080x1920 screen and draws it over [entered]'s room. */
    private fun draw(entered: EnteredRoom, name: String, dialog: Dialog = ShadowDialog.getLatestDialog()) {
        idle()
        val screen = entered.activity.window.decorView
        layOutWindow(screen)
        val window = dialog.window!!
        val a = window.attributes
        // A positive size is used exactly; MATCH_PARENT (-1) takes the full size exactly;
        // WRAP_CONTENT (-2) gets the full size as AT_MOST. For example, a width of -2 measures at
        // most 1080.
        val spec = { size: Int, full: Int -> MeasureSpec.makeMeasureSpec(if (size > 0) size else full, if (size == WindowManager.LayoutParams.WRAP_CONTENT) MeasureSpec.AT_MOST else MeasureSpec.EXACTLY) }
        val decor = window.decorView
        decor.measure(spec(a.width, 1080), spec(a.height, 1920))
        val g = a.gravity
        // The horizontal gravity places the window: 900 px wide and centred gives (1080-900)/2 =
        // 90; RIGHT gives 180; any other gravity gives 0.
        val left = if (g and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.CENTER_HORIZONTAL) (1080 - decor.measuredWidth) / 2 else if (g and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.RIGHT) 1080 - decor.measuredWidth else 0
        // A BOTTOM window 800 px high starts at 1120; TOP starts at 0; anything else is centred
        // vertically.
        val top = when (g and Gravity.VERTICAL_GRAVITY_MASK) { Gravity.BOTTOM -> 1920 - decor.measuredHeight; Gravity.TOP -> 0; else -> (1920 - decor.measuredHeight) / 2 }
        decor.layout(left, top, left + decor.measuredWidth, top + decor.measuredHeight)
        // Runs the work the first layout posted; the second layout then places the views that work
        // changed.
        idle()
        decor.layout(left, top, left + decor.measuredWidth, top + decor.measuredHeight)
        // The room's decor view is passed before the dialog's decor view.
        drawPng(File("target/dialogs/$name.png"), screen, decor)
    }

    private fun tap(view: View) { Thread.sleep(600); view.performClick(); idle() }

    /**
     * The cast fails when no fragment has the tag, and requireDialog throws when the fragment has
     * no dialog.
     */
    private fun fragmentDialog(entered: EnteredRoom, tag: String) =
        (entered.activity.supportFragmentManager.findFragmentByTag(tag) as androidx.fragment.app.DialogFragment).requireDialog()

    @Test
    fun theOwnersDialogs() {
        val entered = enterPartyRoom(owned = true)
        val a = entered.activity
        // Seeds one song so the music sheet has a row to draw.
        entered.room.songs.add(arrayOf("3001", "晴天", "周杰伦"))
        // An apply from p-2 with a value of 0, which the hands dialog can list.
        entered.room.applies["p-2"] = 0
        entered.room.members.add("p-2")
        stubs.server.ImChatApi.player("p-2", "小二", "https://images.example/avatar/p-2.png")
        entered.room.mics[2] = "p-2"
        // The seat is set in the room's state and also pushed as command 1004, so the open screen
        // takes p-2 onto seat 2 without re-entering.
        VoiceRoomServer.pushCommand(entered.room, JsonObject().apply { addProperty("ope", 1004); addProperty("midx", 2); addProperty("uid", "p-2"); addProperty("nn", "小二"); addProperty("ava", "https://images.example/avatar/p-2.png") })
        ImServer.idleUntil { entered.viewModel.partyRoomMerged.value!!.micList!![2].playerId == "p-2" }

        tap(a.findViewById(R.id.voice_extend_item_eq))
        val settings = ShadowDialog.getLatestDialog()
        draw(entered, "owner-settings")
        // Every later settings page is reached by tapping the settings entry again, because each
        // page replaces or closes the settings dialog.
        tap(settings.findViewById(R.id.func_sound_card)); draw(entered, "owner-soundcard")
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.close))
        tap(a.findViewById(R.id.voice_extend_item_eq))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.func_earback)); draw(entered, "owner-earback")
        ShadowDialog.getLatestDialog().dismiss()
        tap(a.findViewById(R.id.voice_extend_item_eq))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.func_setting))
        val attr = ShadowDialog.getLatestDialog()
        draw(entered, "owner-attr")
        // Each attribute row opens its own page, and ivBack returns to the attributes, so the next
        // row is found on the latest dialog.
        for ((row, name) in listOf(R.id.llRoomName to "name", R.id.llDoorPlateStyle to "doorplate", R.id.llRoomMicMode to "micmode", R.id.llRoomAuth to "author")) {
            tap(ShadowDialog.getLatestDialog().findViewById(row))
            ImServer.idle()
            draw(entered, "owner-attr-$name")
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.ivBack))
        }
        ShadowDialog.getLatestDialog().dismiss()

        tap(a.findViewById(R.id.tvRoomNotice)); draw(entered, "owner-notice", fragmentDialog(entered, RoomNoticeSheetDialog.TAG))
        fragmentDialog(entered, RoomNoticeSheetDialog.TAG).findViewById<View>(R.id.mbEdit).performClick()
        draw(entered, "owner-notice-edit", fragmentDialog(entered, RoomNoticeSheetDialog.TAG))
        fragmentDialog(entered, RoomNoticeSheetDialog.TAG).dismiss()

        tap(a.findViewById(R.id.llBGN))
        ImServer.idle()
        val bgm = ShadowDialog.getLatestDialog()
        draw(entered, "owner-bgm")
        // Its other tab: the music library's search, a query typed in its field.
        tap(ArrayList<View>().also { bgm.window!!.decorView.findViewsWithText(it, "点歌", View.FIND_VIEWS_WITH_TEXT) }.first())
        layOutWindow(bgm.window!!.decorView)
        // The search field is Compose, so the query is typed through its nodes rather than through
        // an EditText.
        com.cyvenor.groot.im.ComposeNodes { bgm.window!!.decorView }.type("周杰伦")
        draw(entered, "owner-bgm-search", bgm)
        bgm.dismiss()

        tap(a.findViewById(R.id.mtChatroomGifts))
        ImServer.idle()
        draw(entered, "owner-audience")
        ShadowDialog.getLatestDialog().dismiss()
        idle()
        // Ranks are seeded after the audience sheet closes and before the rank strip is tapped;
        // the wait below ends when p-2's score of 300 shows.
        entered.room.rank["p-2"] = 300L
        entered.room.rank[entered.me] = 200L
        tap(a.findViewById(R.id.top3_vg))
        com.cyvenor.groot.im.ComposeNodes { ShadowDialog.getLatestDialog().window!!.decorView }.waitForText { it == "300" }
        draw(entered, "owner-rankings")
        ShadowDialog.getLatestDialog().dismiss()

        // micMode is set on the room before the hands entry is tapped.
        entered.room.micMode = 1
        tap(a.findViewById(R.id.voice_extend_item_hand_up))
        ImServer.idle()
        draw(entered, "owner-hands", fragmentDialog(entered, ChatroomHandsDialog.TAG))
        fragmentDialog(entered, ChatroomHandsDialog.TAG).dismiss()

        // Clicks directly, then lays out the sheet's window so its items are measured before draw.
        Thread.sleep(600); a.findViewById<View>(R.id.ivChatroomMore).performClick(); idle()
        layOutWindow(ShadowDialog.getLatestDialog().window!!.decorView)
        draw(entered, "owner-top-functions")
        ShadowDialog.getLatestDialog().dismiss()
        // tapTopFunction with 结束派对 opens the confirmation alert that is drawn here.
        tapTopFunction(a, "结束派对"); draw(entered, "owner-alert")
        ShadowDialog.getLatestDialog().dismiss()

        // The seat of p-2: the gift sheet aimed at p-2, then p-2's card and its manage actions.
        val grid = a.findViewById<RecyclerView>(R.id.rvChatroom2dMicLayout)
        ImServer.idleUntil { grid.findViewHolderForAdapterPosition(2) != null }
        // Tapping the seat of p-2 opens the gift sheet; its tv_self_info then opens p-2's card.
        tap(grid.findViewHolderForAdapterPosition(2)!!.itemView)
        ImServer.idle()
        draw(entered, "owner-gift", fragmentDialog(entered, GiftPropBottomDialog.dialogTag()))
        tap(fragmentDialog(entered, GiftPropBottomDialog.dialogTag()).findViewById(R.id.tv_self_info))
        ImServer.idle()
        draw(entered, "owner-card", fragmentDialog(entered, RoomMicManagerSheetDialog.TAG))
        tap(fragmentDialog(entered, RoomMicManagerSheetDialog.TAG).findViewById(R.id.mic_manager))
        draw(entered, "owner-card-manage", fragmentDialog(entered, RoomMicManagerSheetDialog.TAG))
        fragmentDialog(entered, RoomMicManagerSheetDialog.TAG).dismiss()

        // A game room's game sheet.
        tap(a.findViewById(R.id.voice_extend_item_eq))
        val models = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.room_model_ll)
        layOutWindow(models)
        // The second model row switches the room's mode; the wait below ends when roomMode becomes
        // 2, which the game entry needs.
        models.getChildAt(1).performClick() // 趣味玩法
        ImServer.idleUntil { entered.viewModel.partyRoomMerged.value?.roomMode == 2 }
        ShadowDialog.getLatestDialog().dismiss()
        tap(a.findViewById(R.id.voice_extend_item_game))
        val games = fragmentDialog(entered, VoiceMoreGameDialog.dialogTag).findViewById<RecyclerView>(R.id.games)
        // Lays out and polls until exactly two tiles have a loaded image, which means both games'
        // pictures came through.
        ImServer.idleUntil { layOutWindow(games); (0 until games.childCount).count { (games.getChildAt(it).findViewById<android.widget.ImageView>(R.id.iv)).drawable != null } == 2 }
        draw(entered, "owner-games", fragmentDialog(entered, VoiceMoreGameDialog.dialogTag))
        // The sheet's grid holds its tiles whole, each as wide.
        org.junit.Assert.assertTrue((0 until games.childCount).all { games.getChildAt(it).bottom <= games.height })
        assertEquals(games.getChildAt(0).width, games.getChildAt(1).width)
    }

    @Test
    fun aMiniAppGameRoomsTopBarAndCloseCapsule() {
        val entered = enterPartyRoom(owned = true)
        // startMiniAppGame returns the view that holds the game; it is emptied when the game
        // closes.
        val area = startMiniAppGame(entered)
        // The game's service names its page: the page opens with the mini app's close capsule.
        val service = area.find(com.cyvenor.diana.sdk.service.view.ServiceWebView::class.java)!!
        (shadowOf(service).getJavascriptInterface("JSCore") as com.cyvenor.diana.sdk.api.core.JSInterface)
            .publishHandler("onServiceReady", """{"pages":["pages/index/index"],"entryPagePath":"pages/index/index","window":{}}""", "undefined")
        val capsule = { entered.activity.findViewById<View>(com.cyvenor.diana.R.id.container_capsule) }
        ImServer.idleUntil { capsule()?.isShown == true }
        val screen = entered.activity.window.decorView
        // Laid out, idled and laid out again, so work posted by the first layout is placed before
        // drawing.
        layOutWindow(screen); idle(); layOutWindow(screen)
        drawPng(File("target/dialogs/owner-game-room.png"), screen)
        // The capsule keeps clear of the top bar's more button: each takes its own tap.
        val onScreen = { v: View -> IntArray(2).also { v.getLocationInWindow(it) }.let { android.graphics.Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) } }
        val more = entered.activity.findViewById<View>(R.id.ivChatroomMore)
        // Bounds in window coordinates: the capsule must not share any pixel with the more button.
        assertFalse(android.graphics.Rect.intersects(onScreen(capsule()), onScreen(more)))
        Thread.sleep(600)
        tapOnScreen(more)
        org.junit.Assert.assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        ShadowDialog.getLatestDialog().dismiss()
        tapOnScreen(capsule().findViewById(com.cyvenor.diana.R.id.ib_title_bar_close))
        // Closing through the capsule must remove the game from the area.
        ImServer.idleUntil { area.childCount == 0 }
        assertEquals(0, area.childCount)
    }

    @Test
    fun aGuestsDialogs() {
        val entered = enterPartyRoom()
        val a = entered.activity
        // Gives the player 1000 diamonds before the gift sheet opens.
        VoiceRoomServer.diamonds[entered.me] = 1000
        entered.room.micMode = 1
        tap(a.findViewById(R.id.voice_extend_item_gift))
        ImServer.idle()
        val gift = fragmentDialog(entered, GiftPropBottomDialog.dialogTag())
        val sheet = entered.activity.supportFragmentManager.findFragmentByTag(GiftPropBottomDialog.dialogTag()) as GiftPropBottomDialog
        // The gift grid sits in the sheet's first child fragment, not in the sheet's own view.
        val grid = sheet.childFragmentManager.fragments.first().requireView().findViewById<RecyclerView>(R.id.rvGifts)
        // The rose's tile shows the picture the server names.
        ImServer.idleUntil { layOutWindow(grid); grid.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<android.widget.ImageView>(R.id.giftIcon)?.drawable != null }
        org.junit.Assert.assertNotNull(grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.widget.ImageView>(R.id.giftIcon).drawable)
        draw(entered, "guest-gift", gift)
        // A long press opens the count strip as a popup window; it is drawn over the gift sheet's
        // window, not over the room.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.giftItem).performLongClick()
        idle()
        val strip = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        layOutWindow(strip)
        drawPng(File("target/dialogs/guest-gift-count.png"), gift.window!!.decorView, strip)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.dismiss()
        gift.dismiss()

        tap(a.findViewById(R.id.voice_extend_item_hand_up))
        draw(entered, "guest-hands", fragmentDialog(entered, ChatroomHandsDialog.TAG))
        fragmentDialog(entered, ChatroomHandsDialog.TAG).dismiss()
        Thread.sleep(600); a.findViewById<View>(R.id.ivChatroomMore).performClick(); idle()
        draw(entered, "guest-top-functions")
        ShadowDialog.getLatestDialog().dismiss()
        tapTopFunction(a, "退出房间"); draw(entered, "guest-alert")
        ShadowDialog.getLatestDialog().dismiss()

        // Seated on seat 1, the guest mutes his own mic from the bottom bar: the room shows it closed.
        entered.room.micMode = 0
        val seats = a.findViewById<RecyclerView>(R.id.rvChatroom2dMicLayout)
        ImServer.idleUntil { seats.findViewHolderForAdapterPosition(1) != null }
        tap(seats.findViewHolderForAdapterPosition(1)!!.itemView)
        ImServer.idleUntil { entered.viewModel.partyRoomMerged.value!!.micList!![1].playerId == entered.me }
        tap(a.findViewById(R.id.voice_extend_item_mic))
        // A micState of 20 is the closed mic the room shows; the wait ends when the mute has
        // reached the seat list.
        ImServer.idleUntil { entered.viewModel.partyRoomMerged.value!!.micList!![1].micState == 20 }
        idle()
        layOutWindow(a.window.decorView)
        drawPng(File("target/dialogs/guest-mic-muted.png"), a.window.decorView)
    }
}
