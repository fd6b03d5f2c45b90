/*
 * Holds a member's uid, nick and avatar. The three-argument constructor sets all of them at once,
 * while the empty one leaves them null until the setters are called.
 */
package com.cyvenor.im.sdk.base.bean;

import java.io.Serializable;

/**
 * A member entering or leaving a chat room.
 */
public class MGIMChatroomMember implements Serializable {
    private String uid;
    private String nick;
    private String avatar;

    public MGIMChatroomMember() {
    }

    /**
     * The arguments are stored as given, without null or empty checks.
     */
    public MGIMChatroomMember(String uid, String nick, String avatar) {
        this.uid = uid;
        this.nick = nick;
        this.avatar = avatar;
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
}
