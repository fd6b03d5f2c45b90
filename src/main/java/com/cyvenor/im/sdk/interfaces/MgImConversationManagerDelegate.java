package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.dao.entity.MgImSession;

/**
 * 消息实时更新回调协议
 */
public interface MgImConversationManagerDelegate {

    /**
     * 消息实时更新
     *
     * @param recentSession
     */

    void didUpdateRecentSession(MgImSession recentSession);

    /**
     * 新增消息回调
     *
     * @param recentSession
     */
    void didAddRecentSession(MgImSession recentSession);

    /**
     * 删除消息回调
     *
     * @param recentSession
     */
    void didRemoveRecentSession(MgImSession recentSession);

}
