/*
 * Builds and parses the protobuf frames for one-to-one chat that travel over the MQTT connection:
 * history pulls, outgoing messages, acks, read receipts and online-status queries. sendMsg is the
 * entry point. It checks the current user and the message, copies session fields onto the message,
 * assigns a seqNum and stores the message through MgImMessage. It then updates the session list,
 * except for session type 2, and either sends through pushMsg or passes file-type messages to
 * MgImBucketManager. pushMsg picks the packer by session type and delegates types 2 and 3 to the
 * chat-room and group managers. Inbound payloads arrive as strings and are turned back into bytes
 * with IsoUtils before parsing.
 */
package com.cyvenor.im.sdk.manager;

import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.im.sdk.base.IM;
import com.cyvenor.im.sdk.base.bean.MgImError;
import com.cyvenor.im.sdk.base.bean.NS_ENUM;
import com.cyvenor.im.sdk.base.bean.SessionType;
import com.cyvenor.im.sdk.base.bean.MsgType;
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage;
import com.cyvenor.im.sdk.base.dao.entity.MgImSession;
import com.cyvenor.im.sdk.base.dao.entity.MgImUser;
import com.cyvenor.im.sdk.base.utils.IsoUtils;
import com.cyvenor.im.sdk.base.utils.ObjectUtils;
import com.cyvenor.im.sdk.bucket.MgImBucketManager;
import com.cyvenor.im.sdk.interfaces.MgImSendMsgListener;
import com.cyvenor.im.sdk.mqtt.MqttSdk;

import java.util.List;

public class MgImChatManager {
    private final String TAG = MgImManager.class.getName();
    /**
     * Lazily created by the first getInstance call and shared afterwards.
     */
    private static MgImChatManager mgImChatManager;
    private long seqNum = 0;

    public static MgImChatManager getInstance() {
        if (mgImChatManager == null) {
            mgImChatManager = new MgImChatManager();
        }

        return mgImChatManager;
    }

    /**
     * The seq argument becomes the pull limit and offLineTime becomes the version. The frame
     * header gets 0 as its numeric argument, not a message seqNum.
     */
    public IM.RawMsg msgPullReq(int seq, long offLineTime) {
        IM.MsgPullReq.Builder body = IM.MsgPullReq.newBuilder();

        body.setLimit(seq);
        body.setVersion(offLineTime);
        body.setCommon(MgImManager.getInstance().getBaseCommonMsg());

        return MgImManager.getInstance().getBaseRawMsg(IM.CMD_TYPE.CMD_MSG_PULL, 0, body.build().toByteString());
    }

    /**
     * The string carries raw frame bytes, which IsoUtils converts back to a byte array. Any parse
     * failure returns null, so callers must check for null.
     */
    public IM.MsgPullResp msgPullResp(String data) {
        try {
            IM.RawMsg rawContent = IM.RawMsg.parseFrom(IsoUtils.toISOBytes(data));

            return IM.MsgPullResp.parseFrom(rawContent.getData().toByteArray());
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }

    /**
     * Starts from MgImManager's base CommonMsg and adds fields from the current user and the
     * message. Optional fields are set only when non-empty, because protobuf builder setters
     * reject null. getCurUser must not return null here.
     */
    public IM.CommonMsg packageMsg(MgImMessage message) {
        IM.CommonMsg.Builder commonMsg = MgImManager.getInstance().getBaseCommonMsg();

        commonMsg.setOp(message.getOp());

        MgImUser user = MgImManager.getInstance().getCurUser();
        if (!TextUtils.isEmpty(user.getNickName())) {
            commonMsg.setSenderNick(user.getNickName());
        }

        if (!TextUtils.isEmpty(user.getAvatar())) {
            commonMsg.setSenderAvatar(user.getAvatar());
        }
        if (!TextUtils.isEmpty(message.getExtension())) {
            commonMsg.setSenderInfo(message.getExtension());
        }

        if (!ObjectUtils.isEmpty(message.getToUids())) {
            commonMsg.setToUids(message.getToUids());
        }

        // A sendTime of 0 counts as unset and leaves the base message's value unchanged.
        if (message.getSendTime() != 0) {
            commonMsg.setSendTime(message.getSendTime());
        }

        // The session id is what fills the receiver uid, so the receiver is always taken from the
        // session and not from receiveUid.
        if (!ObjectUtils.isEmpty(message.getSessionId())) {
            commonMsg.setReceiverUid(message.getSessionId());
        }

        commonMsg.setContentType(message.getMsgType());
        commonMsg.setReceiverType(message.getSessionType());

        // Content is attached only when op is 0. Frames with any other op go out without a body.
        if (!TextUtils.isEmpty(message.getContent()) && 0 == message.getOp()) {
            commonMsg.setMsgContent(message.getContent());
        }

        return commonMsg.build();
    }

    /**
     * The message's seqNum becomes the frame header's sequence value. When MqttSdk has no
     * instance, an empty RawMsg is returned instead.
     */
    public IM.RawMsg packagePrivateChat(MgImMessage msg) {
        if (ObjectUtils.isNotEmpty(MqttSdk.getInstance())) {
            return MgImManager.getInstance().getBaseRawMsg(IM.CMD_TYPE.CMD_MSG, msg.getSeqNum(), packageMsg(msg).toByteString());
        } else {
            return IM.RawMsg.newBuilder().build();
        }
    }

    /**
     * The bare MgImMessage with op 3 only accompanies the bytes as pushMsg's second argument.
     * Nothing about it is stored here.
     */
    public void pullReq(int seq, long time) {
        MgImMessage mgImMessage = new MgImMessage();
        mgImMessage.setOp(3);
        MqttSdk.getInstance().pushMsg(msgPullReq(seq, time).toByteArray(), mgImMessage);
    }

    /**
     * Session type 1 is packed here as a private chat, type 2 by the chat-room manager and type 3
     * by the group manager. Any other session type sends nothing.
     */
    public void pushMsg(MgImMessage msg) {
        if (msg.getSessionType() == SessionType.P2P) {
            MqttSdk.getInstance().pushMsg(packagePrivateChat(msg).toByteArray(), msg);
        } else if (msg.getSessionType() == SessionType.ChatRoom) {
            MqttSdk.getInstance().pushMsg(MgImChatRoomManager.getInstance().packageGroupChat(msg).toByteArray(), msg);
        } else if (msg.getSessionType() == SessionType.Team) {
            MqttSdk.getInstance().pushMsg(MgImGroupManager.getInstance().packageGroupChat(msg).toByteArray(), msg);
        }
    }

    /**
     * Every validation failure is reported synchronously through the listener's onError, and the
     * method then returns without sending.
     */
    public void sendMsg(MgImMessage message, MgImSession session, MgImSendMsgListener mgImSendMsgListener) {
        if (ObjectUtils.isEmpty(MgImManager.getInstance().getCurUser()) || TextUtils.isEmpty(MgImManager.getInstance().getCurUser().getUserId())) {
            mgImSendMsgListener.onError(new MgImError(NS_ENUM.MGIM_LOCAL_ERROR_CODE_USER_INFO_NEEDED.getValue(), NS_ENUM.MGIM_LOCAL_ERROR_CODE_USER_INFO_NEEDED.getDetail()));
            return;
        } else {
            if (ObjectUtils.isEmpty(message)) {
                mgImSendMsgListener.onError(new MgImError(NS_ENUM.MGIM_LOCAL_ERROR_CODE_INVALID_PARAM.getValue(), NS_ENUM.MGIM_LOCAL_ERROR_CODE_INVALID_PARAM.getDetail()));
                return;
            }

            // Session values override the message's own only when the session has a session id.
            // Otherwise the message keeps the values it came with.
            if (ObjectUtils.isNotEmpty(session) && !TextUtils.isEmpty(session.getSessionId())) {
                message.setSessionId(session.getSessionId());
                message.setSessionType(session.getSessionType());
                message.setReceiveName(session.getName());
                message.setToIcon(session.getIcon());
                message.setReceiveUid(session.getSessionId());
            }

            // Types 1 and 2 share one path, and only type 1 requires non-empty content.
            if (message.getMsgType() == MsgType.TEXT || message.getMsgType() == MsgType.EMOJ) {
                if (message.getMsgType() == MsgType.TEXT && TextUtils.isEmpty(message.getContent())) {
                    mgImSendMsgListener.onError(new MgImError(NS_ENUM.MGIM_LOCAL_ERROR_CODE_INVALID_PARAM.getValue(), NS_ENUM.MGIM_LOCAL_ERROR_CODE_INVALID_PARAM.getDetail()));
                    return;
                }

                // A seqNum of 0 means none has been assigned, so it is filled from MqttSdk's
                // current milliseconds. A caller-supplied non-zero seqNum is kept, so resending
                // the same message reuses it.
                if (message.getSeqNum() == 0) {
                    message.setSeqNum(MqttSdk.getInstance().getCurrentMillons());
                }

                // What gets stored and sent is the message returned here, not the caller's object.
                MgImMessage msg = MgImMessage.pushNormalMsg(message, mgImSendMsgListener);

                // This check uses the session parameter, or the message when no session is given.
                // For session type 2 the id check and the session-list update are skipped, so
                // chat-room messages are sent even without a stored id.
                if ((ObjectUtils.isNotEmpty(session) ? session.getSessionType() : msg.getSessionType()) != 2) {
                    // An id below 1 means the message was not stored, so it is neither added to
                    // the session list nor sent.
                    if (msg.getId() < 1) {
                        return;
                    }

                    MgImSession MgImSession = new MgImSession();

                    // 更新会话
                    MgImManager.getInstance().addAndUpdateSession(MgImSession.conversToSession(MgImSession, msg), msg, 0, false);
                }

                pushMsg(msg);
            } else if (message.getMsgType() == MsgType.AUDIO) {
                // Content containing "http" is sent as is. This skips seqNum assignment, storing
                // and the session update. Any other content goes through storing and upload.
                if (!TextUtils.isEmpty(message.getContent()) && message.getContent().contains("http")) {
                    pushMsg(message);
                    return;
                }
                if (message.getSeqNum() == 0) {
                    message.setSeqNum(MqttSdk.getInstance().getCurrentMillons());
                }

                MgImMessage msg = MgImMessage.pushFileMsg(message, mgImSendMsgListener);

                if ((ObjectUtils.isNotEmpty(session) ? session.getSessionType() : msg.getSessionType()) != 2) {
                    if (msg.getId() < 1) {
                        return;
                    }

                    MgImSession MgImSession = new MgImSession();

                    // 更新会话
                    MgImManager.getInstance().addAndUpdateSession(MgImSession.conversToSession(MgImSession, msg), msg, 0, false);
                }

                // No pushMsg follows in this branch. The message leaves this class only through
                // MgImBucketManager.uploadFile, together with the session.
                MgImBucketManager.getInStance().uploadFile(msg, session);
            } else if (message.getMsgType() == MsgType.IMG) {
                if (!TextUtils.isEmpty(message.getContent()) && message.getContent().contains("http")) {
                    pushMsg(message);
                    return;
                }

                if (message.getSeqNum() == 0) {
                    message.setSeqNum(MqttSdk.getInstance().getCurrentMillons());
                }

                MgImMessage msg = MgImMessage.pushFileMsg(message, mgImSendMsgListener);

                if ((ObjectUtils.isNotEmpty(session) ? session.getSessionType() : msg.getSessionType()) != 2) {
                    if (msg.getId() < 1) {
                        return;
                    }

                    MgImSession MgImSession = new MgImSession();

                    // 更新会话
                    MgImManager.getInstance().addAndUpdateSession(MgImSession.conversToSession(MgImSession, msg), msg, 0, false);
                }

                MgImBucketManager.getInStance().uploadFile(msg, session);
            } else if (message.getMsgType() == MsgType.VIDEO) {
                if (!TextUtils.isEmpty(message.getContent()) && message.getContent().contains("http")) {
                    pushMsg(message);
                    return;
                }

                if (message.getSeqNum() == 0) {
                    message.setSeqNum(MqttSdk.getInstance().getCurrentMillons());
                }

                MgImMessage msg = MgImMessage.pushFileMsg(message, mgImSendMsgListener);

                if ((ObjectUtils.isNotEmpty(session) ? session.getSessionType() : msg.getSessionType()) != 2) {
                    if (msg.getId() < 1) {
                        return;
                    }

                    MgImSession MgImSession = new MgImSession();

                    // 更新会话
                    MgImManager.getInstance().addAndUpdateSession(MgImSession.conversToSession(MgImSession, msg), msg, 0, false);
                }

                MgImBucketManager.getInStance().uploadFile(msg, session);
            } else if (9 == message.getMsgType()) {
                if (message.getSeqNum() == 0) {
                    message.setSeqNum(MqttSdk.getInstance().getCurrentMillons());
                }

                MgImMessage msg = MgImMessage.pushNormalMsg(message, mgImSendMsgListener);

                if ((ObjectUtils.isNotEmpty(session) ? session.getSessionType() : msg.getSessionType()) != 2) {
                    if (msg.getId() < 1) {
                        return;
                    }

                    MgImSession MgImSession = new MgImSession();

                    // 更新会话
                    MgImManager.getInstance().addAndUpdateSession(MgImSession.conversToSession(MgImSession, msg), msg, 0, false);
                }

                pushMsg(msg);
            } else if (6 == message.getMsgType()) {
                if (message.getSeqNum() == 0) {
                    message.setSeqNum(MqttSdk.getInstance().getCurrentMillons());
                }

                MgImMessage msg = MgImMessage.pushNormalMsg(message, mgImSendMsgListener);

                if ((ObjectUtils.isNotEmpty(session) ? session.getSessionType() : msg.getSessionType()) != 2) {
                    if (msg.getId() < 1) {
                        return;
                    }

                    MgImSession MgImSession = new MgImSession();

                    // 更新会话
                    MgImManager.getInstance().addAndUpdateSession(MgImSession.conversToSession(MgImSession, msg), msg, 0, false);
                }

                pushMsg(msg);
            } else if (12 == message.getMsgType()) {
                if (message.getSeqNum() == 0) {
                    message.setSeqNum(MqttSdk.getInstance().getCurrentMillons());
                }

                MgImMessage msg = MgImMessage.pushNormalMsg(message, mgImSendMsgListener);

                if ((ObjectUtils.isNotEmpty(session) ? session.getSessionType() : msg.getSessionType()) != 2) {
                    if (msg.getId() < 1) {
                        return;
                    }

                    MgImSession MgImSession = new MgImSession();

                    // 更新会话
                    MgImManager.getInstance().addAndUpdateSession(MgImSession.conversToSession(MgImSession, msg), msg, 0, false);
                }

                pushMsg(msg);
            } else if (message.getMsgType() == MsgType.FILE) {
                return;
            } else {
                message.setSeqNum(MqttSdk.getInstance().getCurrentMillons());
                message.setSendTime(MqttSdk.getInstance().getCurrentMillons());

                pushMsg(message);
            }
        }
    }

    /**
     * Reuses the received frame so that every header field except the command carries over. The
     * content is cleared so that the ack does not echo the message body, while the other common
     * fields stay. Returns null if the payload cannot be parsed.
     */
    public byte[] sendPrivateChatAck(IM.RawMsg msg) {
        try {
            // 拿到ack，修改type
            IM.RawMsg.Builder rawMsg = msg.toBuilder();
            rawMsg.setCommand(IM.CMD_TYPE.CMD_MSG_ACK);

            // 清空content字段
            IM.CommonMsg content = IM.CommonMsg.parseFrom(msg.getData().toByteArray());
            IM.CommonMsg.Builder temp = content.toBuilder();
            temp.setMsgContent("");

            rawMsg.setData(temp.build().toByteString());
            return rawMsg.build().toByteArray();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    /**
     * The ack bytes are sent along with a bare MgImMessage whose op is 11.
     */
    public void sendReMsgAck(IM.RawMsg msg) {
        MgImMessage mgImMessage = new MgImMessage();
        mgImMessage.setOp(11);

        byte[] ackBytes = sendPrivateChatAck(msg);
        MqttSdk.getInstance().pushMsg(ackBytes, mgImMessage);
    }

    /**
     * When the session id equals the sender uid, sender and receiver are swapped. For example,
     * with session "B", sender "B" and receiver "A", the receipt goes from "A" to "B". Otherwise
     * both are kept as they are. msg.getSessionId() must not be null.
     */
    public IM.RawMsg sendReceipt(MgImMessage msg) {
        IM.Receipt.Builder receipt = IM.Receipt.newBuilder();
        receipt.setVer(0);
        if (msg.getSessionId().equals(msg.getSenderUid())) {
            receipt.setSenderUid(msg.getReceiveUid());
            receipt.setReceiverUid(msg.getSenderUid());
        } else {
            receipt.setSenderUid(msg.getSenderUid());
            receipt.setReceiverUid(msg.getReceiveUid());
        }

        // The read time is the message's send time, not the current time.
        receipt.setReadTime(msg.getSendTime());

        return MgImManager.getInstance().getBaseRawMsg(IM.CMD_TYPE.CMD_RECEIPT, 0, receipt.build().toByteString());
    }

    /**
     * version is passed as getBaseRawMsg's numeric argument, the slot other callers fill with a
     * seqNum or 0.
     */
    public IM.RawMsg userOnlineReq(int version, List<String> uids) {
        IM.UserOnlineReq.Builder body = IM.UserOnlineReq.newBuilder();

        for (int i = 0; i < uids.size(); i++) {
            body.addUids(uids.get(i));
        }

        return MgImManager.getInstance().getBaseRawMsg(IM.CMD_TYPE.CMD_ONLINE_REQ, version, body.build().toByteString());
    }

    /**
     * Parses the same way as msgPullResp: ISO bytes, then RawMsg, then the inner payload. Returns
     * null on any failure.
     */
    public IM.UserOnlineResp userOnlineResp(String content) {
        try {
            IM.RawMsg rawContent = IM.RawMsg.parseFrom(IsoUtils.toISOBytes(content));

            IM.UserOnlineResp body = IM.UserOnlineResp.parseFrom(rawContent.getData().toByteArray());

            return body;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
