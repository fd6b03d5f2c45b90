/*
 * Launches mini apps into a fixed pool of activity records tracked by one shared MPRecordManager.
 * launchApp either opens the main-process activity directly, or picks the record already hosting
 * the appId. Failing that, it takes the preferred idle record and moves it to the end of the list.
 * It then registers the app on the record and starts that record's activity with the options
 * bundle. Other methods forward status works, preload, release and finish requests to the record
 * manager. getRunningRecord also checks that the record's activity is on top of a running task.
 */
package com.cyvenor.diana.sdk.main.n

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cyvenor.diana.MiniAppFragment
import com.cyvenor.diana.sdk.main.DianaAppStartupParam
import com.cyvenor.diana.sdk.main.n.msg.DianaStatusMsgWork
import com.cyvenor.diana.sdk.utils.MiniLog
import com.cyvenor.diana.sdk.utils.ProcessUtils

class MPManager {
    companion object {
        @JvmField
        val instance = MPManager()

        /**
         * Single shared record pool; it is a var, and launchApp reads it once into a local.
         */
        @JvmField
        var recordManager = MPRecordManager()
    }

    fun launchApp(context: Context, options: DianaAppStartupParam) {
        MiniLog.d("AcrossMPManager", "launch param : $options")
        val param = options
        // A true isMainProcess flag in the bundle skips the record pool entirely, so no record is
        // marked as hosting this appId.
        if (param.bundle != null && param.bundle!!.getBoolean("isMainProcess", false)) {
            MiniLog.d("AcrossMPManager", "run in mainProcess: appId: " + param.appId)
            runCatching {
                context.startActivity(Intent(context, MangoMPMActivity1::class.java).apply {
                    val extraBundle = Bundle().apply {
                        putParcelable("options", options)
                    }
                    putExtra("bundle", extraBundle)
                    // Lets the receiving side unparcel DianaAppStartupParam from the extras.
                    setExtrasClassLoader(DianaAppStartupParam::class.java.classLoader)
                    // Required when context is not an Activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }
            return
        }
        val recordManager = recordManager
        var result = recordManager.findRecordByAppId(param.appId)
        if (result == null) {
            MiniLog.d("AcrossMPManager", "launch app can not found app:${param.appId}, then launch new app")
            // Example: with all three records busy, getPreferRecord returns the list head; moving
            // it last makes the next miss pick the following record.
            result = recordManager.getPreferRecord()
            recordManager.moveToLast(result)
        } else {
            MiniLog.d("AcrossMPManager", "launch app found ${result.className} with appId: ${param.appId} ")
        }
        // Registers appId with a null work, which keeps any work already cached for it.
        result.addApp(param.appId, param.appType, null)
        try {
            // A running fragment for the same appId is removed before the activity starts; any
            // failure here is ignored.
            val runningMiniFragment = MiniAppFragment.getRunningMiniFragment()
            if (runningMiniFragment != null && runningMiniFragment.isDetached == false
                && runningMiniFragment.appId == param.appId
            ) {
                runningMiniFragment.parentFragmentManager.beginTransaction().remove(runningMiniFragment)
                    .commitAllowingStateLoss()
            }
        } catch (ex: Exception) {
        }
        runCatching {
            context.startActivity(Intent(context, result.uiClass).apply {
                val extraBundle = Bundle().apply {
                    putParcelable("options", options)
                }
                putExtra("bundle", extraBundle)
                setExtrasClassLoader(DianaAppStartupParam::class.java.classLoader)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            })
        }
    }

    fun preloadRecord(dianaStatusMsgWork: DianaStatusMsgWork) {
        // Sends a preload broadcast to the first record with no apps, if there is one.
        recordManager.preload()
    }

    fun releaseRecord(dianaStatusMsgWork: DianaStatusMsgWork) {
        recordManager.releaseRecord(dianaStatusMsgWork)
    }

    fun getRunningRecord(appId: String): MPRecord? {
        val record = recordManager.findRecordByAppId(appId)
        // Returns the record only when its activity class is the top activity of one of up to 30
        // running tasks.
        return if (record?.className != null) {
            val context = ProcessUtils.getContext()
            if (isActivityRunning(context, record.className)) {
                record
            } else {
                null
            }
        } else {
            null
        }
    }

    fun finishAll() {
        recordManager.finishAll()
    }

    fun releaseApp(appId: String) {
        recordManager.releaseApp(appId)
    }

    private fun isActivityRunning(context: Context, activityClassName: String): Boolean {
        return try {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val tasks = activityManager.getRunningTasks(30)
            tasks?.any { runningTaskInfo ->
                runningTaskInfo.topActivity?.className == activityClassName
            } == true
        } catch (ex: Exception) {
            // Any exception from the task query yields false rather than propagating.
            false
        }
    }

    /**
     * Files the work under the record whose class name matches work.clsName, through cacheInMain.
     */
    fun cacheWork(work: DianaStatusMsgWork) {
        if (work.mainTask == 0) {
            recordManager.cacheInMain(work)
        } else {
            recordManager.cacheInMain(work)
        }
    }
}
