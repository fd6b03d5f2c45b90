/*
 * Models the reply as a list of DataBean entries, one per tagged message. Each entry holds the
 * message id, the sender's uid, nick and avatar, a content type, the content and a send time. The
 * field names follow the reply's keys, such as msgid and uid, so they are kept as they are rather
 * than in Java style.
 */
package com.cyvenor.im.sdk.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the paas group/user/msg request: {"data":[{msgid, uid, content, ...}]}, the group's
 * messages carrying the requested tag.
 */
public class MGIMMsgTagBean implements Serializable {
    /**
     * Stays null until filled; a reply without data leaves it null, not empty.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * msgid and sendTime are longs, so large ids and millisecond-scale times fit without
         * overflow; contentType is a plain int code.
         */
        private long msgid;
        private String uid;
        private String nick;
        private String avatar;
        private int contentType;
        private String content;
        private long sendTime;

        public long getMsgid() {
            return msgid;
        }

        public void setMsgid(long msgid) {
            this.msgid = msgid;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getContentType() {
            return contentType;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getSendTime() {
            return sendTime;
        }

        public void setSendTime(long sendTime) {
            this.sendTime = sendTime;
        }
    }
}
