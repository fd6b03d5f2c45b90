/*
 * Packs chat-room traffic. It reuses MgImChatManager.packageMsg for the common message and wraps
 * it as the single entry of a GroupMsgReq sent under CMD_MSG_GROUP. Entering and leaving a room
 * both send a content-less message with session type 2, told apart only by op 2 or op 3.
 */
package com.cyvenor.im.sdk.manager;

import com.cyvenor.im.sdk.base.IM;
import com.cyvenor.im.sdk.base.bean.MgImEnterChatRoomData;
import com.cyvenor.im.sdk.base.bean.OpType;
import com.cyvenor.im.sdk.base.bean.SessionType;
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage;
import com.cyvenor.im.sdk.base.utils.ObjectUtils;
import com.cyvenor.im.sdk.mqtt.MqttSdk;

public class MgImChatRoomManager {
  private static MgImChatRoomManager mgImChatRoomManager;

  public static MgImChatRoomManager getInstance() {
    if (mgImChatRoomManager == null) {
      mgImChatRoomManager = new MgImChatRoomManager();
    }

    return mgImChatRoomManager;
  }

  /**
   * 进入聊天室
   */
  public void enterChatroom(MgImEnterChatRoomData mgImEnterChatRoomData) {
    // An empty message is created and then given the op, room id and session type. Because the op
    // is not 0, packageMsg leaves the body out.
    MgImMessage mgImMessage = MgImMessage.createNormalMessage("", 0, null);
    mgImMessage.setOp(OpType.OP_GROUP_ENTRY);
    mgImMessage.setSessionId(mgImEnterChatRoomData.getRoomId());
    mgImMessage.setSessionType(SessionType.ChatRoom);

    MqttSdk.getInstance().pushMsg(packageJoinGroup(mgImMessage).toByteArray(), mgImMessage);
  }

  /**
   * 退出聊天室
   */
  public void exitChatroom(String roomId) {
    MgImMessage mgImMessage = MgImMessage.createNormalMessage("", 0, null);
    mgImMessage.setOp(OpType.OP_GROUP_OUT);
    mgImMessage.setSessionId(roomId);
    mgImMessage.setSessionType(SessionType.ChatRoom);

    MqttSdk.getInstance().pushMsg(packageJoinGroup(mgImMessage).toByteArray(), mgImMessage);
  }

  public IM.CommonMsg packageGroupBaseMsg(MgImMessage message) {
    return MgImChatManager.getInstance().packageMsg(message);
  }

  /**
   * Uses the message's seqNum as the header value. packageJoinGroup differs only in passing 0.
   * Returns null when MqttSdk has no instance.
   */
  public IM.RawMsg packageGroupChat(MgImMessage mgImMessage) {
    if (ObjectUtils.isNotEmpty(MqttSdk.getInstance())) {
      return MgImManager.getInstance().getBaseRawMsg(IM.CMD_TYPE.CMD_MSG_GROUP, mgImMessage.getSeqNum(), packageGroupMsg(mgImMessage).toByteString());
    } else {
      return null;
    }
  }

  public IM.GroupMsgReq packageGroupMsg(MgImMessage message) {
    IM.GroupMsgReq.Builder msg = IM.GroupMsgReq.newBuilder();
    msg.addMsgs(packageGroupBaseMsg(message));

    return msg.build();
  }

  public IM.RawMsg packageJoinGroup(MgImMessage message) {
    return MgImManager.getInstance().getBaseRawMsg(IM.CMD_TYPE.CMD_MSG_GROUP, 0, packageGroupMsg(message).toByteString());
  }
}
