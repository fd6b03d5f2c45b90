/*
 * Int codes 1 to 5 for message senders; interface fields are implicitly public static final.
 */
package com.cyvenor.im.sdk.base.bean;

public interface SenderType {

    /**
     * 用户。
     */
    int USER = 1;

    /**
     * 系统。
     */
    int SYSTEM = 2;

    int THREAD_PART_SYSTEM=3;
    /**
     * 星推荐消息
     */
    int STAR = 4;

    /**
     * 机器人
     */
    int ROBOT = 5;
}
