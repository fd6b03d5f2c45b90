/*
 * Broadcast receiver that, when it arrives in its process, initializes the SDK if MiniAppProcess
 * is not yet initialized. Each record targets its own receiver subclass with its preload
 * broadcast.
 */
package com.cyvenor.diana.sdk.main.n

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.cyvenor.diana.sdk.main.MiniAppProcess
import com.cyvenor.diana.sdk.utils.MiniLog
import com.cyvenor.diana.sdk.utils.ProcessUtils

open class MPReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        MiniLog.d("AcrossMPReceiver", "${ProcessUtils.getProcessName()} init.")
        if (!MiniAppProcess.getInstance().isInitialized) {
            MiniAppProcess.getInstance().initDianaSdk()
        }
    }
}
