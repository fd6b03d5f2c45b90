/*
 * Tracks which mini apps one activity class hosts, and pairs that class with the receiver its
 * preload broadcast targets. appTypes is the membership set: a record with no entries counts as
 * idle. MPRecordManager uses that idle state to choose, preload and reorder records, and
 * killProcessIfIdle acts only on it. statusMsgWorks holds the latest status work for each appId,
 * which may be null until one arrives.
 */
package com.cyvenor.diana.sdk.main.n

import android.app.Activity
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Process
import com.cyvenor.diana.sdk.main.n.msg.DianaStatusMsgWork
import com.cyvenor.diana.sdk.utils.MiniLog
import com.cyvenor.diana.sdk.utils.ProcessUtils

/**
 * MangoMiniAppActivity 记录，每个记录各占一个进程
 */
class MPRecord(val uiClass: Class<out Activity>, val preloadReceiver: Class<out BroadcastReceiver>) {
    val appTypes = LinkedHashMap<String, Int>()
    val className: String = uiClass.name
    val statusMsgWorks = LinkedHashMap<String, DianaStatusMsgWork?>()

    fun addApp(appId: String, appType: Int, dianaStatusMsgWork: DianaStatusMsgWork?) {
        appTypes[appId] = appType
        // A null work only creates a placeholder when none is stored, so relaunching never erases
        // a cached work; a non-null work always replaces the entry.
        if (dianaStatusMsgWork == null && statusMsgWorks[appId] == null) {
            statusMsgWorks[appId] = dianaStatusMsgWork
        } else if (dianaStatusMsgWork != null) {
            statusMsgWorks[appId] = dianaStatusMsgWork
        }
    }

    fun getStatusMsgWork(appId: String): DianaStatusMsgWork? {
        return statusMsgWorks[appId]
    }

    /**
     * 当前记录没有应用时，结束其界面所在的进程
     */
    fun killProcessIfIdle() {
        if (appTypes.isNotEmpty()) {
            return
        }
        val context = ProcessUtils.getContext()
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val packageManager = context.packageManager
        try {
            // Resolves the process declared for uiClass, then kills the running process with that
            // name; lookup or kill failures are swallowed.
            val processName = packageManager.getActivityInfo(
                ComponentName(context, uiClass),
                PackageManager.GET_META_DATA
            ).processName
            manager.runningAppProcesses?.firstOrNull {
                it.processName == processName
            }
                ?.run {
                    MiniLog.d(ACROSS_TAG, "killProcessIfIdle: $pid")
                    Process.killProcess(pid)
                }
        } catch (e: Exception) {
        }
    }

    fun sendPreloadBroadcast() {
        runCatching {
            val ctx = ProcessUtils.getContext()
            ctx.sendBroadcast(Intent().apply {
                setClass(ProcessUtils.getContext(), preloadReceiver)
            })
        }
    }
}
