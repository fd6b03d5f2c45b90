/*
 * Single-method callback that carries the error, the room and the member who entered.
 */
package com.cyvenor.im.sdk.base.bean;

/**
 * Result of MgImSdk.enterChatroom.
 */
public interface MGIMChatroomEnterListener {
    void onMGIMChatroomEnterListener(MgImError error, MGIMChatroom chatroom, MGIMChatroomMember member);
}
