package com.cyvenor.groot.base

import com.cyvenor.im.sdk.interfaces.MGIMSystemNotificationListener

/**
 * MgIM 之 Helper
 */
object MgIMHelper {
    /**
     * 系统通知处理集中管理
     */
    var systemNotificationListener: MGIMSystemNotificationListener? = null

}
