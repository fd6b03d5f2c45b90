/*
 * Results of marking a session as stick-top, no-disturbing or blacklisted. Each callback passes
 * the session, a success flag and an error.
 */
package com.cyvenor.im.sdk.interfaces;

import com.cyvenor.im.sdk.base.bean.MgImError;
import com.cyvenor.im.sdk.base.dao.entity.MgImSession;

public interface MgImMarkUserListener {

    void markStickTopSession(MgImSession recentSession, boolean Success, MgImError error);

    void markUserNoDisturbing(MgImSession recentSession, boolean success, MgImError error);

    void markUserBlackList(MgImSession recentSession, boolean success, MgImError error);

}
