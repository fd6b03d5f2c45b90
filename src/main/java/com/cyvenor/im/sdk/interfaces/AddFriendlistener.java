/*
 * Callback for creating a one-to-one conversation. It reports the resulting group id on success or
 * an MgImError on failure.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.bean.MgImError;

public interface AddFriendlistener {


    /**
     * 创建单人成功前端调用此接口
     *
     * @param groupId
     */
    void onSuccess(String groupId);


    /**
     * 单人会话创建失败
     *
     * @param mgImError
     */
    void onError(MgImError mgImError);
}
