/*
 * Single callback that delivers the local recent-session list. It has no separate error path.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.dao.entity.MgImSession;

import java.util.List;

public interface MgImLoadRecentSessionListener {

    /**
     * 获取本地会话列表
     *
     * @param recentSessionList
     */
    void getRecentSessionList(List<MgImSession> recentSessionList);
}
