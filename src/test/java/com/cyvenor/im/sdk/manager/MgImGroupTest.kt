/*
 * Drives MgImSdk group and chatroom calls against a stub IM server and records each listener
 * callback as one string in events. The final assertion checks that whole list, in order. step
 * runs one call and waits for a new event before the next call starts, so callbacks can't
 * interleave. The server's members and rooms maps are also checked straight after the join, exit
 * and enter steps.
 */
package com.cyvenor.im.sdk.manager

import android.app.Application
import com.cyvenor.im.sdk.base.bean.MGIMChatroomEnterListener
import com.cyvenor.im.sdk.base.bean.MGIMChatroomExitListener
import com.cyvenor.im.sdk.base.bean.MGIMGroupAdmin
import com.cyvenor.im.sdk.base.bean.MGIMGroupMember
import com.cyvenor.im.sdk.base.bean.MGIMGroupMemberAdmin
import com.cyvenor.im.sdk.base.bean.MgImEnterChatRoomData
import com.cyvenor.im.sdk.base.bean.MgImError
import com.cyvenor.im.sdk.base.dao.entity.MGIMTeamList
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.interfaces.ExitGroupListener
import com.cyvenor.im.sdk.interfaces.GroupMemberlistener
import com.cyvenor.im.sdk.interfaces.Grouplistener
import com.cyvenor.im.sdk.interfaces.JoinGrouplistener
import com.cyvenor.im.sdk.mqtt.ImServer
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MgImGroupTest {
    /**
     * Gets one entry per callback; an extra or a missing callback shifts the list and fails the
     * final assertion.
     */
    private val events = mutableListOf<String>()
    /**
     * Writes the operation and group name, or the error code; the unknown group g404 turns into
     * "group error 404".
     */
    private val groups = object : Grouplistener {
        override fun onSuccess(admin: MGIMGroupAdmin) { events += "group ${admin.op} ${admin.team.groupName}" }
        override fun onError(mgImError: MgImError) { events += "group error ${mgImError.code}" }
    }
    private val members = object : GroupMemberlistener {
        // Writes the operation and the member uids in order, as in "members list [u3]".
        override fun onSuccess(admin: MGIMGroupMemberAdmin) { events += "members ${admin.op} ${admin.members.map { it.uid }}" }
        override fun onError(mgImError: MgImError) { events += "members error ${mgImError.code}" }
    }

    private fun member(uid: String) = MGIMGroupMember().apply { this.uid = uid; name = "n-$uid"; avatar = "" }

    /**
     * Counts events before the call, then waits until the count grows. A call whose listener
     * answers twice can let the second answer land during a later step.
     */
    private fun step(call: () -> Unit) {
        val before = events.size
        call()
        ImServer.idleUntil { events.size > before }
    }

    /**
     * Closes the client connection after each test, so the next login starts fresh.
     */
    @After
    fun tearDown() = ImServer.close()

    @Test
    fun groupsAndChatRooms() {
        val server = stubs.server.ImServer.start().reset()
        stubs.server.ApiServer.start()
        // Logs in as g1; this is the uid the server lists as a member after the join and enter
        // steps.
        ImServer.login("g1")
        val sdk = MgImSdk.getInstance()
        step { sdk.createGroup(MGIMTeamList().apply { groupId = "g100"; groupType = "fix"; groupName = "Team" }, listOf(member("u2")), groups) }
        step { sdk.queryGroupInfo(MGIMTeamList().apply { groupId = "g100"; groupType = "3" }, listOf(), groups) }
        // Waits until the lookup by session id and type 3 gives the created name before asserting
        // it.
        ImServer.idleUntil { sdk.groupBySession(MgImSession().apply { sessionId = "g100"; sessionType = 3 }).groupName == "Team" }
        assertEquals("Team", sdk.groupBySession(MgImSession().apply { sessionId = "g100"; sessionType = 3 }).groupName)
        // An unknown group is refused.
        step { sdk.queryGroupInfo(MGIMTeamList().apply { groupId = "g404"; groupType = "3" }, listOf(), groups) }

        step { sdk.inviteUserToGroup("g100", listOf(member("u3")), members) }
        step { sdk.kickGroupMember("g100", listOf(member("u2")), members) }
        // The group was created with u2, gained u3 and lost u2, so the list must give only [u3].
        step { sdk.queryGroupMemberList("g100", listOf(), members) }

        step {
            sdk.applyJoinGroup("g200", object : JoinGrouplistener {
                override fun onSuccess(groupId: String?) { events += "joined" }
                override fun onError(mgImError: MgImError?) { events += "join error" }
            })
        }
        assertEquals(setOf("g1"), server.members["g200"]!!.keys)
        // Exiting the group calls the caller's listener back once the server has taken the player out.
        step {
            sdk.applyExitGroup("g200", object : ExitGroupListener {
                override fun onSuccess(groupId: String?) { events += "exited $groupId" }
                override fun onError(mgImError: MgImError?) { events += "exit error" }
            })
        }
        // The g200 entry stays in the map after the exit, and its member set is empty.
        assertEquals(emptySet<String>(), server.members["g200"]!!.keys)
        step { sdk.enterChatroom(MgImEnterChatRoomData("room1"), MGIMChatroomEnterListener { error, room, _ -> events += "entered ${room.roomId} ${error.code}" }) }
        assertEquals(setOf("g1"), server.rooms["room1"]!!.keys)
        step { sdk.exitChatroom("room1", MGIMChatroomExitListener { error, room, _ -> events += "left ${room.roomId} ${error.code}" }) }

        // A success code of 0 is expected in both chatroom callbacks.
        assertEquals(listOf("group add Team", "group get Team", "group error 404", "members add [u3]", "members delete [u2]",
            "members list [u3]", "joined", "exited g200", "entered room1 0", "left room1 0"), events)
    }
}
