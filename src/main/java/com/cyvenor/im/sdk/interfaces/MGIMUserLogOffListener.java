/*
 * No-argument signal that a user log-off has finished.
 */
package com.cyvenor.im.sdk.interfaces;

public interface MGIMUserLogOffListener {
    
    /**
     * 用户注销完成
     **/
    void userLogOffFinished();

}
