/*
 * Four connection states, each with an int value and a Chinese description; the values 0 to 3
 * follow the declaration order.
 */
package com.cyvenor.im.sdk.base.bean;

/**
 * Connection state of a chat room, passed as its value to MGIMChatroomListener.onConnectionStateChanged.
 */
public enum MGIMChatroomConnectionState {
    /**
     * MGIMChatroomListener receives the state as an int, so map it back by comparing it with each
     * constant's getValue().
     */
    MGIMChatroomConnectionStateEntering(0, "正在进入聊天室"),
    MGIMChatroomConnectionStateEnterOK(1, "进入聊天室成功"),
    MGIMChatroomConnectionStateEnterFailed(2, "进入聊天室失败"),
    MGIMChatroomConnectionStateLoseConnection(3, "和聊天室断开连接");

    private final int value;
    private final String detail;

    MGIMChatroomConnectionState(int value, String detail) {
        this.value = value;
        this.detail = detail;
    }

    public int getValue() {
        return value;
    }

    public String getDetail() {
        return detail;
    }
}
