/*
 * Implements the mark-user callbacks with empty bodies, so a caller that must supply a listener,
 * like DeleteSessionJob when unpinning, discards the result flag and any error.
 */
package com.cyvenor.groot.im.vm

import com.cyvenor.im.sdk.base.bean.MgImError
import com.cyvenor.im.sdk.base.dao.entity.MgImSession
import com.cyvenor.im.sdk.interfaces.MgImMarkUserListener

class NoopMarkUserListener : MgImMarkUserListener {
    override fun markStickTopSession(p0: MgImSession?, p1: Boolean, p2: MgImError?) {

    }

    override fun markUserBlackList(p0: MgImSession?, p1: Boolean, p2: MgImError?) {

    }

    override fun markUserNoDisturbing(p0: MgImSession?, p1: Boolean, p2: MgImError?) {

    }
}
