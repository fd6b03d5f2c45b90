package com.cyvenor.im.sdk.base.bean;

/**
 * Events of a chat room the user is in.
 */
public interface MGIMChatroomListener {
    void enterChatroom(String roomId, MGIMChatroomMember member);
    void exitChatroom(String roomId, MGIMChatroomMember member);
    void onConnectionStateChanged(String roomId, int state);
    void autoLoginFailed(String roomId, MgImError error);
}
