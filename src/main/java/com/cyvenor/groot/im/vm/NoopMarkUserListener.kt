/*
 * Implements the mark-user callbacks with empty bodies, so a caller that must supply a listener,
 * like DeleteSessionJob when unpinning, discards the result flag and any error.
 */
package com.cyvenor.groot.im.vm

import com.cyvenor.im.sdk.base.bean.MgImError
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.interfaces.MgImMarkUserListener

class NoopMarkUserListener : MgImMarkUserListener {
    override fun markStickTopSession(recentSession: MgImSession?, success: Boolean, error: MgImError?) {

    }

    override fun markUserBlackList(recentSession: MgImSession?, success: Boolean, error: MgImError?) {

    }

    override fun markUserNoDisturbing(recentSession: MgImSession?, success: Boolean, error: MgImError?) {

    }
}
