/*
 * Int message type codes 0 to 13, with 0 for unknown; each kind has its own value.
 */
package com.cyvenor.im.sdk.base.bean;

/**
 * 消息类型
 */
public interface MsgType {
    int UNKNOW = 0;
    int TEXT = 1;
    int EMOJ=2;
    int AUDIO=3;
    int IMG=4;
    int FILE = 5;
    int LOCATION = 6;
    int INSTRUCTIONS=7;
    int SYSTEM_NOTFICATION=8;
    int CARD = 9;
    int TIME = 10;
    int MIC = 11;
    int CUSTOM = 12;
    int VIDEO  = 13;
}
