/*
 * Single-method callback that carries the error, the room and the member for leaving.
 */
package com.cyvenor.im.sdk.base.bean;

/**
 * Result of MgImSdk.exitChatroom.
 */
public interface MGIMChatroomExitListener {
    void onMGIMChatroomExitListener(MgImError error, MGIMChatroom chatroom, MGIMChatroomMember member);
}
