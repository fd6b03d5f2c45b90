/*
 * Builds and sends group-chat protocol requests over the MQTT connection, and parses the server's
 * group responses. Every outgoing request follows the same path. A request builder fills an IM
 * protobuf message. A package method wraps its bytes in a RawMsg through MgImManager.getBaseRawMsg
 * with a command type and a sequence number. A public action method then serialises that RawMsg
 * and hands it to MqttSdk.pushMsg, together with an optional MgImMessage whose op tags the
 * request. Incoming responses arrive as strings, which IsoUtils turns back into bytes. They are
 * parsed as a RawMsg envelope, and its data payload is parsed as the specific response type.
 */
package com.cyvenor.im.sdk.manager;

import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.im.sdk.base.IM;
import com.cyvenor.im.sdk.base.bean.MGIMGroupMember;
import com.cyvenor.im.sdk.base.bean.OpType;
import com.cyvenor.im.sdk.base.bean.SessionType;
import com.cyvenor.im.sdk.base.dao.entity.MGIMTeamList;
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage;
import com.cyvenor.im.sdk.base.dao.entity.MgImUser;
import com.cyvenor.im.sdk.base.utils.IsoUtils;
import com.cyvenor.im.sdk.base.utils.ObjectUtils;
import com.cyvenor.im.sdk.mqtt.MqttSdk;

import java.util.ArrayList;
import java.util.List;

public class MgImGroupManager {

    private final String TAG = "MgImGroupManager";

    private static MgImGroupManager mgImGroupManager;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards; the
     * manager keeps no state besides TAG.
     */
    public static MgImGroupManager getInstance() {
        if (mgImGroupManager == null) {
            mgImGroupManager = new MgImGroupManager();
        }
        return mgImGroupManager;
    }

    //申请退出群聊
    public void applyExitGroup(String sessionId) {
        // The tag message carries only op 13, the same op that packageExitGroup stamps on the
        // message inside the payload.
        MgImMessage mgImMessage = new MgImMessage();
        mgImMessage.setOp(OpType.OP_GROUP_QUIT);
        MqttSdk.getInstance().pushMsg(packageExitGroup(sessionId).toByteArray(), mgImMessage);
    }

    // pushMsg reads the op of the message passed beside the bytes, so a request with no message of
    // its own gets one carrying its command.
    private MgImMessage commandMessage(IM.CMD_TYPE commandType) {
        MgImMessage mgImMessage = new MgImMessage();
        mgImMessage.setOp(commandType.getNumber());
        return mgImMessage;
    }

    public void applyJoinGroup(String sessionId) {
        MgImMessage mgImMessage = new MgImMessage();
        mgImMessage.setOp(OpType.OP_GROUP_APPLY_JOIN);
        MqttSdk.getInstance().pushMsg(packageJoinGroup(sessionId).toByteArray(), mgImMessage);
    }

    //创建群聊
    public void createGroup(MGIMTeamList mgimTeamList, List<MGIMGroupMember> groupMembers) {
        // The message argument to pushMsg is null here, unlike join, exit or history; the "add" op
        // string travels inside the GroupAdminReq instead.
        MqttSdk.getInstance().pushMsg(packageAdminGroup(IM.CMD_TYPE.CMD_GROUP_ADMIN_REQ, "add", mgimTeamList, groupMembers).toByteArray(), commandMessage(IM.CMD_TYPE.CMD_GROUP_ADMIN_REQ));
    }

    //解散讨论组
    public void dissolutionGroup(MGIMTeamList mgimTeamList, List<MGIMGroupMember> groupMembers) {
        MqttSdk.getInstance().pushMsg(packageAdminGroup(IM.CMD_TYPE.CMD_GROUP_ADMIN_REQ, "delete", mgimTeamList, groupMembers).toByteArray(), commandMessage(IM.CMD_TYPE.CMD_GROUP_ADMIN_REQ));
    }

    //获取群聊天记录
    public void gitGroupHistory(String groupId, long msgId, int num, int tab) {
        // The tag op is the numeric value of CMD_GROUP_HISTORY, the same command the RawMsg
        // envelope carries.
        MgImMessage mgImMessage = new MgImMessage();
        mgImMessage.setOp(IM.CMD_TYPE.CMD_GROUP_HISTORY.getNumber());
        // msgId, num and tab are forwarded untouched into GroupHistoryReq, with no range checks
        // here.
        MqttSdk.getInstance().pushMsg(packageGroupHistory(IM.CMD_TYPE.CMD_GROUP_HISTORY, groupId, msgId, num, tab).toByteArray(), mgImMessage);
    }

    /**
     * Builds the admin request for every op string used in this class: "add", "delete", "get" and
     * "modify_notification". mgimTeamList must be non-null because packageGroupInfo reads it
     * directly. The caller's identity comes from the current MqttSdk user: uid only when
     * non-empty, and nick and avatar only when a uid was set as well.
     */
    public IM.GroupAdminReq groupAdminReq(String groupOp, MGIMTeamList mgimTeamList, List<MGIMGroupMember> groupMembers) {
        IM.GroupAdminReq.Builder build = IM.GroupAdminReq.newBuilder();
        build.setOp(groupOp);
        build.setGroup(packageGroupInfo(mgimTeamList));
        if (ObjectUtils.isNotEmpty(MqttSdk.getInstance().getCurMgImUser())) {
            MgImUser mgImUser = MqttSdk.getInstance().getCurMgImUser();
            if (!TextUtils.isEmpty(mgImUser.getUserId())) {
                build.setUid(mgImUser.getUserId());
                if (!TextUtils.isEmpty(mgImUser.getNickName())) {
                    build.setNick(mgImUser.getNickName());
                }
                if (!TextUtils.isEmpty(mgImUser.getAvatar())) {
                    build.setAvatar(mgImUser.getAvatar());
                }
            }
        }
        // Members are added only for a non-empty list, so a null list yields a request without
        // members and packageGroupMember is never handed null.
        if (ObjectUtils.isNotEmpty(groupMembers)) {
            build.addAllMembers(packageGroupMember(groupMembers));
        }
        return build.build();
    }

    /**
     * Reverses the outgoing path: the string is converted back to bytes, parsed as the RawMsg
     * envelope, and its data field is parsed as GroupAdminResp. Any failure is printed and yields
     * null, so callers must check for null.
     */
    public IM.GroupAdminResp groupAdminResp(String json) {
        try {
            IM.RawMsg result = IM.RawMsg.parseFrom(IsoUtils.toISOBytes(json));
            return IM.GroupAdminResp.parseFrom(result.getData().toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every field is set without a check; groupId must be non-null, because protobuf string
     * setters reject null.
     */
    public IM.GroupHistoryReq groupHistoryReq(String groupId, long msgId, int num, int tab) {
        IM.GroupHistoryReq.Builder build = IM.GroupHistoryReq.newBuilder();
        build.setGroupId(groupId);
        build.setMsgid(msgId);
        build.setNum(num);
        build.setTab(tab);
        return build.build();
    }

    /**
     * 接收老的聊天记录
     */
    public IM.GroupHistoryResp groupHistroyResp(String json) {
        // Same envelope-then-payload parsing as groupAdminResp; any failure returns null.
        try {
            IM.RawMsg result = IM.RawMsg.parseFrom(IsoUtils.toISOBytes(json));
            return IM.GroupHistoryResp.parseFrom(result.getData().toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike groupAdminReq, this request holds only the op string, the group id and the members,
     * with no caller identity. For "list" the member list may be empty or null, and the members
     * field is then left unset.
     */
    public IM.GroupMemberAdminReq groupMemberAdminReq(String groupOp, String groupId, List<MGIMGroupMember> groupMemberList) {
        IM.GroupMemberAdminReq.Builder build = IM.GroupMemberAdminReq.newBuilder();
        build.setOp(groupOp);
        build.setGid(groupId);
        if (ObjectUtils.isNotEmpty(groupMemberList)) {
            build.addAllMembers(packageGroupMember(groupMemberList));
        }
        return build.build();
    }

    /**
     * 请求添加群聊成员，请求踢掉群聊成员
     */
    public IM.GroupMemberAdminResp groupMemberAdminResp(String json) {
        // Same envelope-then-payload parsing as the other response methods; any failure returns
        // null.
        try {
            IM.RawMsg result = IM.RawMsg.parseFrom(IsoUtils.toISOBytes(json));
            return IM.GroupMemberAdminResp.parseFrom(result.getData().toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //添加群聊成员
    public void inviteUserToGroup(String groupId, List<MGIMGroupMember> groupMemberList) {
        // Invite and kick both use packageMemberAdminGroup and differ only in the op string, "add"
        // versus "delete"; neither passes a tag message.
        MqttSdk.getInstance().pushMsg(packageMemberAdminGroup(IM.CMD_TYPE.CMD_GROUP_MEMBER_ADMIN_REQ, "add", groupId, groupMemberList).toByteArray(), commandMessage(IM.CMD_TYPE.CMD_GROUP_MEMBER_ADMIN_REQ));
    }

    //踢掉群聊成员
    public void kickGroupMember(String groupId, List<MGIMGroupMember> groupMemberList) {
        MqttSdk.getInstance().pushMsg(packageMemberAdminGroup(IM.CMD_TYPE.CMD_GROUP_MEMBER_ADMIN_REQ, "delete", groupId, groupMemberList).toByteArray(), commandMessage(IM.CMD_TYPE.CMD_GROUP_MEMBER_ADMIN_REQ));
    }


    //自定义统一数据包
    public IM.RawMsg packageAdminGroup(IM.CMD_TYPE commandType, String groupOp, MGIMTeamList mgimTeamList, List<MGIMGroupMember> groupMemberList) {
        // Admin requests always use sequence number 0; only packageGroupChat forwards a message's
        // own seqNum.
        return MgImManager.getInstance().getBaseRawMsg(commandType, 0, groupAdminReq(groupOp, mgimTeamList, groupMemberList).toByteString());
    }

    public IM.RawMsg packageExitGroup(String sessionId) {
        // Join and exit are sent as ordinary group chat messages (CMD_MSG_GROUP), not as admin
        // requests. An empty normal message is marked with the op, the group's session id and
        // session type 3, and then wrapped like any chat message.
        MgImMessage mgImMessage = MgImMessage.createNormalMessage("", 0, null);
        mgImMessage.setOp(OpType.OP_GROUP_QUIT);
        mgImMessage.setSessionId(sessionId);
        mgImMessage.setSessionType(SessionType.Team);
        return MgImManager.getInstance().getBaseRawMsg(IM.CMD_TYPE.CMD_MSG_GROUP, 0, packageGroupMsg(mgImMessage).toByteString());
    }

    public IM.CommonMsg packageGroupBaseMsg(MgImMessage mgImMessage) {
        // Conversion to CommonMsg is delegated to MgImChatManager, so the field mapping for group
        // messages lives there.
        return MgImChatManager.getInstance().packageMsg(mgImMessage);
    }

    public IM.RawMsg packageGroupChat(MgImMessage mgImMessage) {
        // Returns null when ObjectUtils reports the MqttSdk instance as empty. Otherwise the
        // message's own seqNum goes into the envelope instead of 0.
        if (ObjectUtils.isNotEmpty(MqttSdk.getInstance())) {
            return MgImManager.getInstance().getBaseRawMsg(IM.CMD_TYPE.CMD_MSG_GROUP, mgImMessage.getSeqNum(), packageGroupMsg(mgImMessage).toByteString());
        } else {
            return null;
        }
    }

    public IM.RawMsg packageGroupHistory(IM.CMD_TYPE commandType, String groupId, long msgId, int num, int tab) {
        return MgImManager.getInstance().getBaseRawMsg(commandType, 0, groupHistoryReq(groupId, msgId, num, tab).toByteString());
    }

    /**
     * Copies only non-empty strings and a non-zero size. An empty or zero value in mgimTeamList
     * therefore leaves the protobuf field at its default, the same as an absent value.
     */
    public IM.GroupInfo packageGroupInfo(MGIMTeamList mgimTeamList) {
        IM.GroupInfo.Builder build = IM.GroupInfo.newBuilder();
        if (!TextUtils.isEmpty(mgimTeamList.getGroupId())) {
            build.setGid(mgimTeamList.getGroupId());
        }
        if (!TextUtils.isEmpty(mgimTeamList.getGroupType())) {
            build.setTp(mgimTeamList.getGroupType());
        }
        if (!TextUtils.isEmpty(mgimTeamList.getGroupCreateUid())) {
            build.setOwner(mgimTeamList.getGroupCreateUid());
        }
        if (!TextUtils.isEmpty(mgimTeamList.getGroupName())) {
            build.setName(mgimTeamList.getGroupName());
        }
        if (!TextUtils.isEmpty(mgimTeamList.getGroupAvatar())) {
            build.setAvatar(mgimTeamList.getGroupAvatar());
        }
        if (!TextUtils.isEmpty(mgimTeamList.getGroupIntroduction())) {
            build.setIntroduction(mgimTeamList.getGroupIntroduction());
        }
        if (!TextUtils.isEmpty(mgimTeamList.getGroupNotification())) {
            build.setNotification(mgimTeamList.getGroupNotification());
        }
        if (mgimTeamList.getGroupSize() != 0) {
            build.setSize(mgimTeamList.getGroupSize());
        }
        if (!TextUtils.isEmpty(mgimTeamList.getJoinOption())) {
            build.setJoinOption(mgimTeamList.getJoinOption());
        }
        return build.build();
    }

    /**
     * Returns one GroupMember per input, in the same order. Uid, name and role are copied only
     * when non-empty. Sex is always copied, and avatar is set without a check, so each member's
     * avatar must be non-null.
     */
    public List<IM.GroupMember> packageGroupMember(List<MGIMGroupMember> groupMemberList) {
        List<IM.GroupMember> memberList = new ArrayList<>();
        IM.GroupMember.Builder build;
        // groupMemberList must be non-null; every caller in this class checks it with
        // ObjectUtils.isNotEmpty first.
        for (MGIMGroupMember memberItem : groupMemberList) {
            build = IM.GroupMember.newBuilder();
            if (!TextUtils.isEmpty(memberItem.getUid())) {
                build.setUid(memberItem.getUid());
            }
            if (!TextUtils.isEmpty(memberItem.getName())) {
                build.setName(memberItem.getName());
            }
            build.setSex(memberItem.getSex());
            if (!TextUtils.isEmpty(memberItem.getRole())) {
                build.setRole(memberItem.getRole());
            }
            build.setAvatar(memberItem.getAvatar());
            memberList.add(build.build());
        }
        return memberList;
    }

    /**
     * Always wraps exactly one CommonMsg, although GroupMsgReq holds a repeated list.
     */
    public IM.GroupMsgReq packageGroupMsg(MgImMessage mgImMessage) {
        IM.GroupMsgReq.Builder build = IM.GroupMsgReq.newBuilder();
        build.addMsgs(packageGroupBaseMsg(mgImMessage));
        return build.build();
    }

    public IM.RawMsg packageJoinGroup(String sessionId) {
        MgImMessage mgImMessage = MgImMessage.createNormalMessage("", 0, null);
        mgImMessage.setOp(OpType.OP_GROUP_APPLY_JOIN);
        mgImMessage.setSessionId(sessionId);
        mgImMessage.setSessionType(SessionType.Team);
        return MgImManager.getInstance().getBaseRawMsg(IM.CMD_TYPE.CMD_MSG_GROUP, 0, packageGroupMsg(mgImMessage).toByteString());
    }

    public IM.RawMsg packageMemberAdminGroup(IM.CMD_TYPE commandType, String groupOp, String groupId, List<MGIMGroupMember> groupMemberList) {
        return MgImManager.getInstance().getBaseRawMsg(commandType, 0, groupMemberAdminReq(groupOp, groupId, groupMemberList).toByteString());
    }

    //查询特定群信息
    public void queryGroupInfo(MGIMTeamList mgimTeamList, List<MGIMGroupMember> groupMemberList,MgImMessage mgImMessage) {
        // An admin request with op "get"; here the caller supplies the tag message, unlike the
        // create and dissolve actions.
        MqttSdk.getInstance().pushMsg(packageAdminGroup(IM.CMD_TYPE.CMD_GROUP_ADMIN_REQ, "get", mgimTeamList, groupMemberList).toByteArray(), mgImMessage);
    }

    //查询群成员列表
    public void queryGroupMemberList(String groupId, List<MGIMGroupMember> groupMemberList) {
        MgImMessage mgImMessage = new MgImMessage();
        // The tag op is the numeric value of CMD_GROUP_MEMBER_ADMIN_REQ, matching the envelope
        // command.
        mgImMessage.setOp(IM.CMD_TYPE.CMD_GROUP_MEMBER_ADMIN_REQ.getNumber());
        MqttSdk.getInstance().pushMsg(packageMemberAdminGroup(IM.CMD_TYPE.CMD_GROUP_MEMBER_ADMIN_REQ, "list", groupId, groupMemberList).toByteArray(), mgImMessage);
    }

    //发送群聊消息的Ack
    public byte[] sendGroupChatAck(IM.RawMsg rawMsg) {
        try {
            // The ack is a copy of the received RawMsg with only its command changed to
            // CMD_MSG_GROUP_ACK; the other envelope fields stay as received.
            IM.RawMsg.Builder commonBuild = rawMsg.toBuilder();
            commonBuild.setCommand(IM.CMD_TYPE.CMD_MSG_GROUP_ACK);
            IM.GroupMsgReq groupMsgReq = IM.GroupMsgReq.parseFrom(rawMsg.getData().toByteArray());
            // Only the first message is acknowledged. Its content is blanked so the ack echoes the
            // metadata without the body, and clear() drops all messages before this one is added
            // back. A payload with no messages makes getMsgs(0) throw; that failure is logged and
            // returns null.
            IM.CommonMsg commonMsg = groupMsgReq.getMsgs(0).toBuilder().setMsgContent("").build();
            groupMsgReq = groupMsgReq.toBuilder().clear().addMsgs(commonMsg).build();
            commonBuild.setData(groupMsgReq.toByteString());

            return commonBuild.build().toByteArray();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    //回复服务器的ack
    public void sendReGroupMsgAck(IM.RawMsg rawMsg) {
        MgImMessage mgImMessage = new MgImMessage();
        mgImMessage.setOp(IM.CMD_TYPE.CMD_MSG_GROUP_ACK.getNumber());
        // The bytes come from sendGroupChatAck, which returns null when the incoming payload
        // cannot be parsed.
        MqttSdk.getInstance().pushMsg(sendGroupChatAck(rawMsg), mgImMessage);
    }

    //修改群信息
    public void updateGroupInfo(MGIMTeamList mgimTeamList, List<MGIMGroupMember> groupMemberList) {
        MgImMessage mgImMessage = new MgImMessage();
        mgImMessage.setOp(IM.CMD_TYPE.CMD_GROUP_ADMIN_REQ.getNumber());
        // Uses op "modify_notification", but packageGroupInfo copies every non-empty field of
        // mgimTeamList, not only the notification.
        MqttSdk.getInstance().pushMsg(packageAdminGroup(IM.CMD_TYPE.CMD_GROUP_ADMIN_REQ, "modify_notification", mgimTeamList, groupMemberList).toByteArray(), mgImMessage);
    }


}
