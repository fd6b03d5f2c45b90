/*
 * Int codes for group kind: DISCUSSION is 1, GROUP is 2.
 */
package com.cyvenor.im.sdk.base.bean;

public interface TeamType {

    /**
     * 群聊
     */
    int GROUP = 2;

    /**
     * 讨论组。
     */
    int DISCUSSION = 1;
}
