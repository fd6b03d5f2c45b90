/*
 * Callback for loading all sessions. It delivers the MgImSession list on success or an MgImError
 * on failure.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.bean.MgImError;
import com.cyvenor.im.sdk.base.dao.entity.MgImSession;

import java.util.List;

public interface MgImLoadAllSessionListener {

    /**
     * 获取所有会话回调
     *
     * @param recentSessionList
     */
    void onSuccess(List<MgImSession> recentSessionList);

    void onError(MgImError error);
}
