/*
 * Login result callback. It delivers the socket id on success or an MgImError on failure.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.bean.MgImError;

public interface MgImLoginlistener {

    /**
     * 登录成功后前端调用此成功
     *
     * @param socketId
     */
    void onSuccess(String socketId);


    /**
     * 登录失败
     *
     * @param imError
     */
    void onError(MgImError imError);
}
