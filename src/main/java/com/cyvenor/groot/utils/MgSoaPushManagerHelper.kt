/*
 * Hands push-service setup, click reporting and status updates straight to the SoaPushManager
 * singleton, adding nothing beyond default arguments.
 */
package com.cyvenor.groot.utils

import android.content.Context
import com.mirevio.soa.push.SoaPushManager
import com.cyvenor.groot.arch.base.getVersionName

object MgSoaPushManagerHelper {

    /** 初始化推送服务
     * @param debug是否开启调试模式
     */
    fun initPushSdk(context: Context,debug: Boolean) {

        // Logging is set before init is called, so the debug flag is already in place when init
        // runs.
        SoaPushManager.getInstance().setEnableLog(debug)
        // The version name read from the context goes along to init.
        SoaPushManager.getInstance().init(context, getVersionName(context))

    }

    fun reportPushClick(payload: String) {
        SoaPushManager.getInstance().reportPushClick(payload)
    }

    /**
     * Every argument passes through unchanged and in order; switchApp defaults to "1" and the four
     * later values default to null.
     */
    fun updatePushStatus(
        context: Context,
        action: String,
        uuid: String,
        switchApp: String = "1",
        noDisturbFrom: String? = null,
        noDisturbTo: String? = null,
        switchMsgChannels: String? = null,
        switchPushSources: String? = null
    ) {
        SoaPushManager.getInstance()
            .updateStatus(
                context,
                action,
                uuid,
                switchApp,
                noDisturbFrom,
                noDisturbTo,
                switchMsgChannels,
                switchPushSources
            )
    }
}
