/*
 * Holds one local conversation (peer id, type, display name and icon, preview text, last message
 * id, unread count, time and pin flag) plus static helpers that build and refresh it from
 * messages. conversToSession and conversToReceiveSession copy message fields onto a session.
 * updateSessionInfo hands that result to MgImManager.addAndUpdateSession, while updateSession
 * merges a session into the stored row through MgImSessionWd. The didAdd, didRemove and
 * didUpdateRecentSession methods pass a session through MGIMTeamList.getMgImTeamSession and then
 * give it to every delegate registered on MqttSdk. compareTo sorts pinned sessions first and then
 * the newest sessionTime first.
 */
package com.cyvenor.im.sdk.base.dao.entity;

import android.text.TextUtils;

import com.cyvenor.im.sdk.base.dao.MgImMessageWd;
import com.cyvenor.im.sdk.base.dao.MgImSessionWd;
import com.cyvenor.im.sdk.base.utils.ObjectUtils;
import com.cyvenor.im.sdk.interfaces.MgImConversationManagerDelegate;
import com.cyvenor.im.sdk.manager.MgImManager;
import com.cyvenor.im.sdk.mqtt.MqttSdk;

import java.io.Serializable;
import java.util.List;
import com.cyvenor.im.sdk.base.bean.SessionType;
import com.cyvenor.im.sdk.base.bean.MessageDirection;

/**
 * 本地会话对象
 */
public class MgImSession implements Serializable, Comparable<MgImSession> {

    public long id;

    //跟本人聊天的人
    public String sessionId;

    /**
     * Defaults to 1, the value updateSession and MgImUser.updateUser treat as a one-to-one chat.
     */
    public int sessionType = 1;
    //头像
    private String icon;
    //会话名称
    private String name;
    //会话内容信息
    private String content;
    private boolean isTop;
    //最后一条消息Id
    public String lastMsgId;

    private int status;
    //未读信息数量
    public int unReadCount;

    //扩展
    public String extension;
    /**
     * Zero counts as unset: updateSession never copies a msgType of 0 over a stored one.
     */
    private int msgType = 0;

    public long sessionTime;

    /**
     * Text fields are copied only when non-empty, so a message with blank content keeps the old
     * preview. Status, msgType, sessionType and time are always overwritten. lastMsgId is built
     * from getId() turned into a string, so a getId of 42 gives "42"; conversToSession uses
     * getMsgId instead.
     */
    public static MgImSession conversToReceiveSession(MgImSession session, MgImMessage message) {
        if (!TextUtils.isEmpty(message.getContent())) {
            session.setContent(message.getContent());
        }
        if (!TextUtils.isEmpty(message.getSessionId())) {
            session.setSessionId(message.getSessionId());
        }
        if (!TextUtils.isEmpty(message.getSendName())) {
            session.setName(message.getSendName());
        }
        if (!TextUtils.isEmpty(message.getHeadIcon())) {
            session.setIcon(message.getHeadIcon());
        }
        session.setStatus(message.getDeliveryState());
        session.setMsgType(message.getMsgType());
        session.setSessionType(message.getSessionType());
        session.setSessionTime(message.getSendTime());
        session.setLastMsgId(message.getId() + "");
        return session;
    }

    /**
     * Returns the session untouched when ObjectUtils reports the message empty. Only non-empty
     * strings overwrite, and lastMsgId keeps its old value when getMsgId is empty. Direction picks
     * the other party: for 0 the receiver's icon and name show, otherwise the sender's.
     */
    public static MgImSession conversToSession(MgImSession session, MgImMessage message) {
        if (ObjectUtils.isNotEmpty(message)) {
            if (!TextUtils.isEmpty(message.getContent())) {
                session.setContent(message.getContent());
            }
            if (!TextUtils.isEmpty(message.getSessionId())) {
                session.setSessionId(message.getSessionId());
            }
            if (!TextUtils.isEmpty(message.getExtension())) {
                session.setExtension(message.getExtension());
            }

            //方向为0时取接收方的头像和名称，否则取发送方的
            if (message.getDirection() == MessageDirection.SEND) {
                if (!TextUtils.isEmpty(message.getToIcon())) {
                    session.setIcon(message.getToIcon());
                }
                if (!TextUtils.isEmpty(message.getReceiveName())) {
                    session.setName(message.getReceiveName());
                }
            } else {
                if (!TextUtils.isEmpty(message.getHeadIcon())) {
                    session.setIcon(message.getHeadIcon());
                }
                if (!TextUtils.isEmpty(message.getSendName())) {
                    session.setName(message.getSendName());
                }
            }

            session.setStatus(message.getDeliveryState());
            session.setMsgType(message.getMsgType());
            session.setSessionType(message.getSessionType());
            session.setSessionTime(message.getSendTime());

            if (!TextUtils.isEmpty(message.getMsgId())) {
                session.setLastMsgId(message.getMsgId());
            }
        }
        return session;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public static MgImSession createNormalSession(String uid,int sessionType,String nickName, String avatar) {
        MgImSession session = new MgImSession();
        if (!TextUtils.isEmpty(nickName)) {
            session.setName(nickName);
        }
        if (!TextUtils.isEmpty(avatar)) {
            session.setIcon(avatar);
        }
        if (!TextUtils.isEmpty(uid)){
            session.setSessionId(uid);
        }
        session.setSessionType(sessionType);
        return  session;
    }
    
    /**
     * Delegates are called only when the registered list is non-empty, and each one gets the same
     * converted session in list order.
     */
    public static void didAddRecentSession(MgImSession recentSession) {
        if (ObjectUtils.isNotEmpty(MqttSdk.getInstance().getMgImConversationManagerDelegates())) {
            MgImSession msgSession = MGIMTeamList.getMgImTeamSession(recentSession);
            for (MgImConversationManagerDelegate delegate : MqttSdk.getInstance().getMgImConversationManagerDelegates()) {
                delegate.didAddRecentSession(msgSession);
            }
        }
    }

    public static void didRemoveRecentSession(MgImSession recentSession) {
        if (ObjectUtils.isNotEmpty(MqttSdk.getInstance().getMgImConversationManagerDelegates())) {
            MgImSession msgSession = MGIMTeamList.getMgImTeamSession(recentSession);
            for (MgImConversationManagerDelegate delegate : MqttSdk.getInstance().getMgImConversationManagerDelegates()) {
                delegate.didRemoveRecentSession(msgSession);
            }
        }
    }

    public static void didUpdateRecentSession(MgImSession recentSession) {
        if (ObjectUtils.isNotEmpty(MqttSdk.getInstance().getMgImConversationManagerDelegates())) {
            MgImSession msgSession = MGIMTeamList.getMgImTeamSession(recentSession);
            for (MgImConversationManagerDelegate delegate : MqttSdk.getInstance().getMgImConversationManagerDelegates()) {
                delegate.didUpdateRecentSession(msgSession);
            }
        }
    }

    /**
     * Starts from a blank session, so only the fields the message carries are set before the
     * manager merges it.
     */
    public static void updateSessionInfo(MgImMessage message) {
        MgImSession session = MgImSession.conversToSession(new MgImSession(), message);
        MgImManager.getInstance().addAndUpdateSession(session, message, 2,false);
    }

    /**
     * Messages are applied in list order, so for one session the last message in the list is
     * applied last. A null list throws NullPointerException.
     */
    public static void updateSessionInfo(List<MgImMessage> messageList) {
        for (MgImMessage mgImMessage : messageList) {
            updateSessionInfo(mgImMessage);
        }
    }

    /**
     * 发送失败情况下的会话更新
     * @param message
     */
    public static void sendFailureUpdateSession(MgImMessage message) {
        // After the conversion, name, icon and content are set to the sender's values even when
        // those are empty, regardless of direction. The result goes only to the listeners through
        // didUpdateRecentSession, not to addAndUpdateSession.
        MgImSession session = MgImSession.conversToSession(new MgImSession(), message);
        session.setName(message.getSendName());
        session.setIcon(message.getHeadIcon());
        session.setContent(message.getContent());
        session.setMsgType(message.getMsgType());
        session.setStatus(message.getDeliveryState());
        MgImSession.didUpdateRecentSession(session);
    }


    /**
     * 清除会话的最后一条消息Id，并对会话做更新
     * @param sessionId
     * @param sessionType
     */
    public static void reductionSession(String sessionId, int sessionType) {
        MgImSession session = MgImManager.getInstance().queryOneSession(sessionId, sessionType);
        // The session is loaded from storage first, so only lastMsgId is cleared and the other
        // stored fields pass through unchanged.
        session.setLastMsgId(null);
        //做更新
        MgImManager.getInstance().addAndUpdateSession(session, null, 1, true);

    }

    /**
     * Loads the stored row that matches existedSession. If that row's sessionId is empty (no
     * match), nothing is written or announced and the empty row is returned. Otherwise the
     * non-empty and non-zero fields of existedSession overwrite it, the row is saved, and the
     * stored copy is returned.
     */
    public static MgImSession updateSession(MgImSession existedSession) {
        MgImSession newSession = MgImSessionWd.getInstance().queryOne(existedSession);
        if (!TextUtils.isEmpty(newSession.getSessionId())) {
            if (!TextUtils.isEmpty(existedSession.getSessionId())) {
                newSession.setSessionId(existedSession.getSessionId());
            }
            if (existedSession.getSessionType() != 0) {
                newSession.setSessionType(existedSession.getSessionType());
            }
            if (existedSession.getMsgType() != 0) {
                newSession.setMsgType(existedSession.getMsgType());
            }
            if (!TextUtils.isEmpty(existedSession.getLastMsgId())) {
                newSession.setLastMsgId(existedSession.getLastMsgId());
            }
            if (existedSession.getUnReadCount() != 0) {
                newSession.setUnReadCount(existedSession.getUnReadCount());
            }
            // Always stamped with the current time from MqttSdk, whatever time the caller passed.
            newSession.setSessionTime(MqttSdk.getInstance().getCurrentMillons());

            if (!TextUtils.isEmpty(existedSession.getExtension())) {
                newSession.setExtension(existedSession.getExtension());
            }
            MgImSessionWd.getInstance().update(newSession);
            //如果数据库没有改数据，需要更新，或者改参数没有记录的数据，需要在数据库中查询最后一条设置，包括头像、sessionId等修改
            if (existedSession.getId() == 0) {
                if (existedSession.getSessionType() == SessionType.P2P) {  //如果是单聊，需要对用户修改
                    MgImUser user = MgImUser.queryUser(existedSession.getSessionId());
                    if (!TextUtils.isEmpty(user.getUserId())) {
                        existedSession.setName(user.getNickName());
                        existedSession.setIcon(user.getAvatar());
                    }
                }
                MgImMessage lastMsg = MgImMessageWd.getInstance().queryLastMsg(newSession.getSessionId(), newSession.getSessionType());
                if (!TextUtils.isEmpty(lastMsg.getSessionId())) {
                    existedSession.setLastMsgId(lastMsg.getMsgId());
                    existedSession.setSessionTime(lastMsg.getSendTime());
                    existedSession.setContent(lastMsg.getContent());
                    existedSession.setStatus(lastMsg.getDeliveryState());
                } else {
                    //没有消息
                    existedSession.setStatus(2);
                }
            }
            // Listeners receive existedSession, with the fields filled in above, not the saved
            // newSession.
            MgImSession.didUpdateRecentSession(existedSession);
        }
        return newSession;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getStatus() {
        return status;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }


    public long getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(long sessionTime) {
        this.sessionTime = sessionTime;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Pinned sorts before unpinned: when this is pinned (my 1) and o is not (another 0), another -
     * my is -1, so this comes first. At equal pin state, the later time comes first: this 200 and
     * o 100 give o - this = -100, which returns -1.
     */
    @Override
    public int compareTo(MgImSession o) {
        int my = this.isTop() ? 1 : 0;
        int another = o.isTop() ? 1 : 0;
        if (another == my) {
            if (o.getSessionTime() - this.getSessionTime() > 0) {
                return 1;
            } else if (o.getSessionTime() - this.getSessionTime() < 0) {
                return -1;
            }
            return 0;
        } else {
            return another - my;
        }
    }
}
