/*
 * Receives the messages whose read state was updated, as one list per call.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.dao.entity.MgImMessage;

import java.util.List;

public interface MgImReadMessageListener {


    /**
     * 更新消息已读状态
     *
     * @param successMessages
     */
    void updateReadMessages(List<MgImMessage> successMessages);
}
