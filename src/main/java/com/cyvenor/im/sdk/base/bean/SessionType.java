package com.cyvenor.im.sdk.base.bean;

/**
 * 会话类型。
 */
public interface SessionType {

    /**
     * 1对1聊天。
     */
    int P2P = 1;

    /**
     * 聊天室。
     */
    int ChatRoom = 2;

    /**
     * 群聊。
     */
    int Team = 3;
}
