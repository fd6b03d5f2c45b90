/*
 * Int operation codes for group, message and friend events, with 0 as the default. The values are
 * not contiguous: 1 and 14 to 19 are unused.
 */
package com.cyvenor.im.sdk.base.bean;

public interface OpType {
    int OP_DEFAULT = 0;
    int OP_GROUP_ENTRY = 2;
    int OP_GROUP_OUT = 3;
    int OP_QUERY_GROUP_INFO = 4;
    int OP_GROUP_DISBAND = 5;
    int OP_MODIFY_GROUP_NICK = 6;
    int OP_GROUP_NOTICE = 7;
    int OP_SYSTEM_DELETE_MSG = 8;
    int OP_RETRACEMENT = 9;
    int OP_GROUP_KICK_OUT = 10;
    int OP_GROUP_APPLY_JOIN = 11;
    int OP_GROUP_AGREE_JOIN = 12;
    int OP_GROUP_QUIT = 13;
    int OP_FRIEND_APPLY = 20;
    int OP_FRIEND_AGREE = 21;
}
