/*
 * Launches, in the activity's lifecycle scope, a "hide" report tagged with the current process
 * name after a one-second delay, only when the app is a Groot app running outside the main
 * process.
 */
@file:JvmName("MangoMPActivityKt")

package com.cyvenor.diana.sdk.main.n

import androidx.lifecycle.lifecycleScope
import com.cyvenor.diana.sdk.main.MangoMiniAppActivity
import com.cyvenor.diana.sdk.utils.ProcessUtils
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.isMainProcess
import com.cyvenor.groot.base.GrootBaseApp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

fun MangoMiniAppActivity.stopReportTrack() {
    lifecycleScope.launch {
        val isGroot = BaseApp.getApp() is GrootBaseApp
        // Only report from a non-main process of a Groot app
        if (isGroot && !isMainProcess()) {
            // The coroutine lives in lifecycleScope, so destroying the activity within this second
            // cancels it and no report is sent.
            delay(1000)
            (BaseApp.getApp() as? GrootBaseApp)?.reportRepo?.sendEvent(
                applicationContext, "", "hide", extJson = JSONObject().apply {
                    put("processName", ProcessUtils.getProcessName())
                })
        }
    }
}
