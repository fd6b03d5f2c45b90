/*
 * Observer for message status changes. Although named status, the parameter is the whole
 * MgImMessage.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.dao.entity.MgImMessage;

public interface MgImObserveMsgStatus {

    /**
     * @description 消息状态变更回调
     * @params status
     */
    void onEvent(MgImMessage status);

}
