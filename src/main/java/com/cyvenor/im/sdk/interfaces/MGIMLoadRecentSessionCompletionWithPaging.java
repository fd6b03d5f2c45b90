/*
 * Completion for paged session loading. It delivers one page of MgImSession entries together with
 * a boolean nextPage flag.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.dao.entity.MgImSession;

import java.util.List;

public interface MGIMLoadRecentSessionCompletionWithPaging {

    /**
     * 分页获取会话列表
     *
     * @param recentSession
     * @param nextPage
     */
    void completion(List<MgImSession> recentSession, boolean nextPage);

}
