/*
 * Message send result. Success delivers the sent MgImMessage, while the failure path carries only
 * an MgImError without the message.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.bean.MgImError;
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage;

public interface MgImSendMsgListener {


    /**
     * 消息发送成功
     *
     * @param message
     */
    void onSuccess(MgImMessage message);

    /**
     * 消息发送失败
     *
     * @param messageError
     */
    void onError(MgImError messageError);
}
