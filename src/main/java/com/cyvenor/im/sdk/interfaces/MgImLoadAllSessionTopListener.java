/*
 * Has the same success and error shape as the all-session listener, used here for loading the top
 * sessions.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.bean.MgImError;
import com.cyvenor.im.sdk.base.dao.entity.MgImSession;

import java.util.List;

public interface MgImLoadAllSessionTopListener {

    void onSuccess(List<MgImSession> recentSessionList);
    

    void onError(MgImError error);
}
