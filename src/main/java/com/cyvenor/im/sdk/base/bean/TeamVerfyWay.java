/*
 * Int codes for joining: 1 no verification, 2 owner/admin verification.
 */
package com.cyvenor.im.sdk.base.bean;

public interface TeamVerfyWay {

    /**
     * 无验证。
     */
    int NO_VERFY = 1;


    /**
     * 群主/管理员验证。
     */
    int MANAGER_VERFY = 2;
}
