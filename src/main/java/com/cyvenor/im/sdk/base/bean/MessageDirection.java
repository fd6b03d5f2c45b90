/*
 * Int codes for a message's direction, with -1 meaning unknown.
 */
package com.cyvenor.im.sdk.base.bean;

public interface MessageDirection {
    int UNKNOW = -1;
    // 发送
    int SEND = 0;
    // 接收
    int RECEIVED = 1;
}
