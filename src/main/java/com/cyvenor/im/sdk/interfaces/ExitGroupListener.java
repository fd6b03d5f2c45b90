/*
 * Callback for leaving a group. Success carries the id of the group that was left, and failure
 * carries an MgImError.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.bean.MgImError;

public interface ExitGroupListener {

    /**
     * 退出群成功后前端调用此接口
     *
     * @param groupId
     */
    void onSuccess(String groupId);


    /**
     * 退出群失败
     *
     * @param mgImError
     */
    void onError(MgImError mgImError);
}
