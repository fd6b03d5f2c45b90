/*
 * Checks, under Robolectric, the top-bar functions a guest can use in a party room: following the
 * room, unfollowing it and sharing it. Each tap goes through tapTopFunction with the sheet label
 * it expects, and ImServer.idleUntil waits for the answer to reach the room's merged state. The
 * test then compares that state with the stub server's room.
 */
package com.cyvenor.groot.voice

import com.cyvenor.groot.base.ui.MultiShareActivity
import com.cyvenor.im.sdk.mqtt.ImServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = VoiceRoomTestApp::class)
class TopFunctionsTest {
    @After
    fun tearDown() = leavePartyRoom()

    @Test
    fun aGuestFollowsUnfollowsAndSharesTheRoom() {
        val entered = enterPartyRoom()
        // Reads the live value anew on each call, so every idleUntil check sees the latest merged
        // room and not a copy taken at entry.
        val room = { entered.viewModel.partyRoomMerged.value!! }
        // Follow: the server records it and the sheet then offers to unfollow.
        tapTopFunction(entered.activity, "关注房间")
        ImServer.idleUntil { room().isFollowRoom() }
        assertTrue(entered.room.followers.contains(entered.me))
        tapTopFunction(entered.activity, "取消关注")
        ImServer.idleUntil { !room().isFollowRoom() }
        // The guest was the only follower, so after unfollowing the follower set must be empty,
        // not just missing the guest.
        assertTrue(entered.room.followers.isEmpty())

        // Share opens the share screen with the room's invite card.
        tapTopFunction(entered.activity, "分享房间")
        // Takes the intent that the share tap started; the share screen's options arrive as JSON
        // strings in its extras.
        val share = shadowOf(entered.activity).nextStartedActivity
        assertEquals(MultiShareActivity::class.java.name, share.component!!.className)
        val invite = JSONObject(share.getStringExtra("inviteOption")!!)
        assertEquals(entered.room.roomId, invite.getString("inviteCode"))
        // The share link has to end with the room id as its party_code parameter.
        assertTrue(JSONObject(share.getStringExtra("shareOption")!!).getString("url").endsWith("party_code=${entered.room.roomId}"))
    }
}
