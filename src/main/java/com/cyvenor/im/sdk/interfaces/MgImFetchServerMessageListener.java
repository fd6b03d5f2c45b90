/*
 * Completion callbacks for pulling data from the server. There is a general completion, chatroom
 * and team message fetches that return messages with their session, and a session fetch. Every
 * method takes an MgImError, so one signature covers both outcomes.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.bean.MgImError;
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage;
import com.cyvenor.im.sdk.base.dao.entity.MgImSession;

import java.util.List;

public interface MgImFetchServerMessageListener {

    /**
     * Carries no data, only the error outcome of the overall server message pull.
     */
    void fetchServerMessagesCompletion(MgImError error);

    /**
     * 远程拉取聊天室消息完成
     *
     * @param messages
     * @param recentSession
     * @param error
     */
    void fetchChatroomServerMessagesCompletionWithMessages(List<MgImMessage> messages, MgImSession recentSession, MgImError error);

    /**
     * 拉取群会话完成
     *
     * @param messages
     * @param recentSession
     * @param error
     */
    void fetchTeamServerMessagesCompletionWithMessages(List<MgImMessage> messages, MgImSession recentSession, MgImError error);

    /**
     * 拉取远程消息完成
     *
     * @param recentSession
     * @param error
     */
    void fetchServerSessionCompletion(MgImSession recentSession, MgImError error);

}
