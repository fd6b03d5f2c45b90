/*
 * Carries one message search hit: the message and session ids, the session type, the sender, the
 * send time, the server sequence number and the content. They are public fields with matching
 * getters and setters. There is no logic, so nothing is checked or converted. Fields a caller
 * leaves unset keep Java defaults, which are null for strings and 0 for numbers.
 */
package com.cyvenor.im.sdk.base.dao.entity;

public class MgImSearch {

    //消息id
    public String messageId;

    //会话id
    public String sessionId;

    //会话类型
    public int sessionType;

    //发送者id
    public String fromId;

    //发送时间
    public long sendTime;

    //服务器消息id
    public long seqNum;

    //内容
    public String content;


    public String getContent() {
        return content;
    }

    public String getFromId() {
        return fromId;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public long getSeqNum() {
        return seqNum;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setSeqNum(long seqNum) {
        this.seqNum = seqNum;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }
}
