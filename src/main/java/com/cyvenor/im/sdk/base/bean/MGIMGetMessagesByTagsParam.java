/*
 * Holds two query fields, a room id and a type, as plain strings with getters and setters; both
 * stay null until set.
 */
package com.cyvenor.im.sdk.base.bean;

import java.io.Serializable;

/**
 * Query of a group's tagged messages.
 */
public class MGIMGetMessagesByTagsParam implements Serializable {
    private String roomId;
    private String type;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
