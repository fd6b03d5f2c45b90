/*
 * Callback for joining a group. It reports the joined group id on success or an MgImError on
 * failure.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.bean.MgImError;

public interface JoinGrouplistener {

    /**
     * 加入群成功后前端调用此接口
     *
     * @param groupId
     */
    void onSuccess(String groupId);


    /**
     * 加入群失败
     *
     * @param mgImError
     */
    void onError(MgImError mgImError);
}
