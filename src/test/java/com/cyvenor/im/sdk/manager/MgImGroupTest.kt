package com.cyvenor.im.sdk.manager

import android.app.Application
import com.cyvenor.im.sdk.base.IM
import com.cyvenor.im.sdk.base.bean.MGIMChatroomEnterListener
import com.cyvenor.im.sdk.base.bean.MGIMChatroomExitListener
import com.cyvenor.im.sdk.base.bean.MGIMGroupAdmin
import com.cyvenor.im.sdk.base.bean.MGIMGroupMember
import com.cyvenor.im.sdk.base.bean.MGIMGroupMemberAdmin
import com.cyvenor.im.sdk.base.bean.MgImEnterChatRoomData
import com.cyvenor.im.sdk.base.bean.MgImError
import com.cyvenor.im.sdk.base.dao.entity.MGIMTeamList
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.interfaces.GroupMemberlistener
import com.cyvenor.im.sdk.interfaces.Grouplistener
import com.cyvenor.im.sdk.interfaces.JoinGrouplistener
import com.cyvenor.im.sdk.mqtt.ImServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MgImGroupTest {
    private val events = mutableListOf<String>()
    private val groups = object : Grouplistener {
        override fun onSuccess(admin: MGIMGroupAdmin) { events += "group ${admin.op} ${admin.team.groupName}" }
        override fun onError(mgImError: MgImError) { events += "group error ${mgImError.code}" }
    }
    private val members = object : GroupMemberlistener {
        override fun onSuccess(admin: MGIMGroupMemberAdmin) { events += "members ${admin.op} ${admin.members.map { it.uid }}" }
        override fun onError(mgImError: MgImError) { events += "members error ${mgImError.code}" }
    }

    /** The server's group answers: admin and member requests echoed back with code 0. */
    private fun answerGroupAdmin(group: IM.GroupInfo? = null) {
        val req = IM.GroupAdminReq.parseFrom(ImServer.sentOf(IM.CMD_TYPE.CMD_GROUP_ADMIN_REQ).last().data)
        ImServer.push(IM.CMD_TYPE.CMD_GROUP_ADMIN_RESP, IM.GroupAdminResp.newBuilder().setOp(req.op)
            .setGroup(group ?: req.group).addAllMembers(req.membersList).build())
    }

    private fun answerMemberAdmin() {
        val req = IM.GroupMemberAdminReq.parseFrom(ImServer.sentOf(IM.CMD_TYPE.CMD_GROUP_MEMBER_ADMIN_REQ).last().data)
        ImServer.push(IM.CMD_TYPE.CMD_GROUP_MEMBER_ADMIN_RESP, IM.GroupMemberAdminResp.newBuilder().setOp(req.op)
            .setGid(req.gid).addAllMembers(req.membersList).build())
    }

    private fun member(uid: String) = MGIMGroupMember().apply { this.uid = uid; name = "n-$uid"; avatar = "" }

    @Test
    fun groupsAndChatRooms() {
        ImServer.loginAs("g1")
        val sdk = MgImSdk.getInstance()
        val team = MGIMTeamList().apply { groupId = "g100"; groupType = "fix"; groupName = "Team" }
        sdk.createGroup(team, listOf(member("u2")), groups)
        answerGroupAdmin()
        sdk.queryGroupInfo(MGIMTeamList().apply { groupId = "g100"; groupType = "3" }, listOf(), groups)
        answerGroupAdmin(IM.GroupInfo.newBuilder().setGid("g100").setTp("fix").setName("Team").setUserNum(2).build())
        assertEquals("Team", sdk.groupBySession(MgImSession().apply { sessionId = "g100"; sessionType = 3 }).groupName)

        sdk.inviteUserToGroup("g100", listOf(member("u3")), members)
        answerMemberAdmin()
        sdk.kickGroupMember("g100", listOf(member("u2")), members)
        answerMemberAdmin()
        sdk.queryGroupMemberList("g100", listOf(), members)
        answerMemberAdmin()

        sdk.applyJoinGroup("g100", object : JoinGrouplistener {
            override fun onSuccess(groupId: String?) { events += "joined" }
            override fun onError(mgImError: MgImError?) { events += "join error" }
        })
        val join = IM.GroupMsgReq.parseFrom(ImServer.sentOf(IM.CMD_TYPE.CMD_MSG_GROUP).last().data).getMsgs(0)
        // The join request is op 11; the server tells its result with op 12.
        assertEquals(11 to "g100", join.op to join.receiverUid)
        ImServer.push(IM.CMD_TYPE.CMD_MSG_GROUP, IM.GroupMsgReq.newBuilder().addMsgs(join.toBuilder().setOp(12).setCode(0)).build())

        sdk.enterChatroom(MgImEnterChatRoomData("room1"), MGIMChatroomEnterListener { error, room, _ -> events += "entered ${room.roomId} ${error.code}" })
        val enter = IM.GroupMsgReq.parseFrom(ImServer.sentOf(IM.CMD_TYPE.CMD_MSG_GROUP).last().data).getMsgs(0)
        assertEquals(Triple(2, "room1", 2), Triple(enter.op, enter.receiverUid, enter.receiverType))
        ImServer.push(IM.CMD_TYPE.CMD_MSG_GROUP_ACK, IM.GroupMsgReq.newBuilder().addMsgs(enter.toBuilder().setSenderUid("g1").setCode(0)).build())
        sdk.exitChatroom("room1", MGIMChatroomExitListener { error, room, _ -> events += "left ${room.roomId} ${error.code}" })
        val exit = IM.GroupMsgReq.parseFrom(ImServer.sentOf(IM.CMD_TYPE.CMD_MSG_GROUP).last().data).getMsgs(0)
        ImServer.push(IM.CMD_TYPE.CMD_MSG_GROUP_ACK, IM.GroupMsgReq.newBuilder().addMsgs(exit.toBuilder().setSenderUid("g1").setCode(0)).build())

        assertEquals(listOf("group add Team", "group get Team", "members add [u3]", "members delete [u2]", "members list []",
            "joined", "entered room1 0", "left room1 0"), events)
    }
}
