package com.cyvenor.groot.voice

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cyvenor.groot.arch.database.AppDatabase
import android.widget.TextView
import com.cyvenor.groot.base.GrootBaseCacheData
import com.cyvenor.groot.voice.ui.view.gift.GiftItemFragment
import com.cyvenor.groot.voice.ui.view.gift.GiftPropBottomDialog
import com.cyvenor.im.sdk.mqtt.ImServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.VoiceRoomServer

@RunWith(RobolectricTestRunner::class)
@Config(application = VoiceRoomTestApp::class)
class RoomGiftTest {
    @After
    fun tearDown() = leavePartyRoom()

    private fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()

    @Test
    fun aGuestSendsTwentyRosesToTheOwnerFromTheGiftSheetAndTheEffectPlays() {
        val entered = enterPartyRoom()
        VoiceRoomServer.diamonds[entered.me] = 1000
        // p-4 sits on seat 4: the sheet lists him beside the owner, unchecked.
        entered.room.mics[4] = "p-4"
        VoiceRoomServer.pushCommand(entered.room, com.google.gson.JsonObject().apply { addProperty("ope", 1004); addProperty("midx", 4); addProperty("uid", "p-4") })
        ImServer.idleUntil { entered.viewModel.partyRoomMerged.value!!.micList!![4].playerId == "p-4" }
        // The props file, which the app downloads as GrootBaseModule.init starts it, names the rose's effect.
        GrootBaseCacheData.loadCacheData()
        val props = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).resourceInfoDao()
        ImServer.idleUntil { runBlocking(Dispatchers.IO) { props.getByPid(VoiceRoomServer.GIFT_PROP_ID) } != null }
        val played = mutableListOf<String>()
        entered.activity.giftPlayer.callback = { url, e -> played += url.substringAfterLast('/') + ":" + (e == null) }

        // The gift icon of the bottom bar opens the sheet aimed at the owner; its gift page lists the rose.
        entered.activity.findViewById<View>(R.id.voice_extend_item_gift).performClick()
        idle()
        val sheet = entered.activity.supportFragmentManager.findFragmentByTag(GiftPropBottomDialog.dialogTag()) as GiftPropBottomDialog
        layOutWindow(sheet.requireView())
        idle()
        val page = sheet.childFragmentManager.fragments.filterIsInstance<GiftItemFragment>().first()
        val grid = page.requireView().findViewById<RecyclerView>(R.id.rvGifts)
        ImServer.idleUntil { layOutWindow(grid); grid.findViewHolderForAdapterPosition(0) != null }
        assertEquals(1, grid.adapter!!.itemCount)

        // A long press picks the rose and opens the count strip; "x20" is chosen there.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.giftItem).performLongClick()
        idle()
        val strip = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rvCount)
        layOutWindow(strip)
        strip.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        layOutWindow(grid)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.giftSend).performClick()

        // The server takes 20 x 10 diamonds for the owner alone, tells the room (1016) with the sender's nickname and the rose's effect plays.
        ImServer.idleUntil { played.isNotEmpty() }
        val sent = VoiceRoomServer.giftsSent.single()
        assertEquals("20", sent.get("sendNum").asString)
        assertEquals("[\"owner-1\"]", sent.get("receiverList").asString.replace(" ", ""))
        assertEquals(800, VoiceRoomServer.diamonds[entered.me])
        assertEquals(listOf("g_svga.svga:true"), played)
        assertEquals(listOf("用户0001"), com.cyvenor.groot.voice.utils.CustomMsgHelper.messageCache
            .filterIsInstance<com.cyvenor.groot.voice.bean.pai.GiftNotification>().map { it.senderNickName })
        // The room's star ranking now puts the sender first, with the 200 diamonds given, on the top bar.
        val first = entered.activity.findViewById<TextView>(R.id.top1_txt)
        ImServer.idleUntil { first.text.toString() == "200" }
        assertEquals("200", first.text.toString())
    }
}
