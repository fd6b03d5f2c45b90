/*
 * Identifies a room by roomId. The one-argument constructor sets only the id, leaving name and
 * icon null until their setters run, and the no-argument constructor leaves all three null.
 */
package com.cyvenor.im.sdk.base.bean;

import java.io.Serializable;

/**
 * A chat room: its id, and the name and icon when known.
 */
public class MGIMChatroom implements Serializable {
    private String roomId;
    private String name;
    private String icon;

    public MGIMChatroom() {
    }

    public MGIMChatroom(String roomId) {
        this.roomId = roomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
