/*
 * Receives newly arrived messages as a list rather than one call per message.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.dao.entity.MgImMessage;

import java.util.List;

public interface MgImRecvMessagesListener {

    /**
     * 接收新消息
     *
     * @param messages
     */
    void onRecvMessages(List<MgImMessage> messages);
}
