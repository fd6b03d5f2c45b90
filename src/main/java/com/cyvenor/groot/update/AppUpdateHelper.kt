/*
 * Checks the startup config's update notice against the installed version name and, when the
 * server version is newer, prompts the user through an update dialog hosted by a transparent
 * activity. checkAppUpdate decides whether to prompt from the force flag and from the preference
 * store, which records whether the prompt was shown and for which server version. showUpdatePopup
 * then runs in the host activity's onCreated callback. The dialog's download callback collects
 * download results to drive progress, errors and installation. Cancelling the dialog stops the
 * download, records the version and finishes the host activity.
 */
package com.cyvenor.groot.update

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.cyvenor.diana.sdk.main.DianaTransportActivity
import com.cyvenor.diana.sdk.utils.MiniLog
import com.cyvenor.groot.App
import com.cyvenor.groot.arch.BaseApp
import com.cyvenor.groot.arch.base.SPUtils
import com.cyvenor.groot.arch.base.compareVersion
import com.cyvenor.groot.arch.base.getVersionName
import com.cyvenor.groot.arch.base.showToast
import com.cyvenor.groot.bean.VersionInfo
import com.cyvenor.groot.ui.splash.UpdateDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Has no instance members; all behaviour sits in the companion object, so callers use
 * AppUpdateHelper.checkAppUpdate() directly.
 */
class AppUpdateHelper {

    /**
     * Both properties are delegated to SPUtils under the store name below; together they record
     * which server version's prompt has already been dismissed.
     */
    class UpdateSp(ctx: Context) : SPUtils.Delegates(ctx) {
        override fun getSpName(): String {
            return "app_update_helper"
        }

        var hasAlreadyShow by booleanDelegate(false)

        var serverVersion by stringDelegate("")
    }

    companion object {

        /**
         * Created once with the application context when the companion is first touched, so
         * BaseApp.app must already be set by then.
         */
        private val updateSp = UpdateSp(BaseApp.app)

        fun getUpdateSp() = updateSp

        /**
         * Does nothing when App.startUpConfig or its updateNotice is null.
         */
        fun checkAppUpdate() {
            App.startUpConfig?.updateNotice?.let { updateNotice ->
                val appVersion = getVersionName(App.app)
                MiniLog.d(
                    "appVCheck",
                    "appVersion:" + appVersion + ", serverVersion:" + updateNotice.version + ",md5:" + updateNotice.md5
                )
                // Prompts only when the notice passes isValid() and compareVersion(appVersion,
                // server version) returns exactly -1.
                if (updateNotice.isValid() && appVersion.compareVersion(updateNotice.version) == -1) {
                    val isForce = updateNotice.force
                    MiniLog.d(
                        "appVCheck",
                        "need update app, isForce:" + isForce + "; hasShow:" + getUpdateSp().hasAlreadyShow
                                + ", lastServerV:" + getUpdateSp().serverVersion
                    )
                    // Example: stored serverVersion "2.1.0" with hasAlreadyShow true and a
                    // non-forced notice for "2.1.0" skips the prompt, while a notice for "2.2.0"
                    // or any forced notice shows it again.
                    if (isForce || !getUpdateSp().hasAlreadyShow || !getUpdateSp().serverVersion.equals(updateNotice.version)) {
                        // The dialog needs an Activity, so a host is started from the application
                        // context and the popup is built in its onCreated callback.
                        DianaTransportActivity.start(
                            App.app,
                            Intent().apply {
                                putExtra("backgroundDim", true)
                            },
                            { activityContext ->
                                showUpdatePopup(activityContext!!, updateNotice)
                            },
                            null
                        )
                    }
                }
            }
        }

        fun showUpdatePopup(activityContext: Activity, versionInfo: VersionInfo) {
            // Only a FragmentActivity has a supportFragmentManager for the dialog; any other host
            // is closed without recording anything, so the prompt can appear again on the next
            // check.
            if (activityContext !is FragmentActivity) {
                activityContext.finish()
                return
            }
            Log.d("appVCheck", "force:" + versionInfo.force + ", url:" + versionInfo.downloadUrl + ", md5:" + versionInfo.md5)
            // Stays null until a download starts, so cancelling before then has nothing to cancel.
            var scope: CoroutineScope? = null
            // The third ShowParams argument is the inverse of force, so a forced update passes
            // false.
            val dialog = UpdateDialogFragment.newInstance(
                UpdateDialogFragment.ShowParams(
                    versionInfo.updateSubject,
                    versionInfo.updateContent,
                    versionInfo.force.not()
                )
            )
                .apply {
                    // Recording the version here is what makes checkAppUpdate skip later
                    // non-forced notices for the same version.
                    this.setOnCancel {
                        // 清理资源
                        scope?.cancel()

                        // 记录已展示对话框 屏蔽同版本的升级提示
                        getUpdateSp().hasAlreadyShow = true
                        getUpdateSp().serverVersion = versionInfo.version ?: ""

                        // 关闭附属的透明Activity
                        activityContext.finish()
                    }
                    this.setOnDownloadStart { dialogFragment ->
                        scope = MainScope()
                        scope?.launch {
                            // Swallows any throwable from downloadApk or collect, including the
                            // cancellation raised by scope.cancel(), so the coroutine ends
                            // quietly.
                            try {
                                UpdateManager
                                    .downloadApk(versionInfo.downloadUrl!!, versionInfo.size, versionInfo.md5!!)
                                    .collect { r ->
                                        try {
                                            when (r) {
                                                is UpdateManager.DownloadResult.Error -> {
                                                    Log.d("appVCheck", "error : " + r.message)
                                                    showToast(activityContext, "下载异常，" + r.message)
                                                    activityContext.finish()
                                                }
                                                is UpdateManager.DownloadResult.Progress -> {
                                                    Log.d("appVCheck", "progress : " + r.percent)
                                                    try {
                                                        // Wrapped so a failed progress update does not stop
                                                        // collection of later results.
                                                        dialogFragment.updateProgress(r.percent)
                                                    } catch (ignore: Exception) {
                                                    }
                                                }
                                                is UpdateManager.DownloadResult.Success -> {
                                                    Log.d("appVCheck", "success : " + r.file)
                                                    try {
                                                        UpdateManager.installApk(r.file)

                                                        dialogFragment.dismissAllowingStateLoss()

                                                        // Only forced updates restart the host activity
                                                        // after installApk; otherwise only the dialog is
                                                        // dismissed.
                                                        if (versionInfo.force) {
                                                            // Relaunch the transparent activity as a fresh task so it closes the app
                                                            val intent = Intent(App.app, DianaTransportActivity::class.java)
                                                            // NEW_TASK with CLEAR_TASK removes the activities
                                                            // already in the target task before the new host
                                                            // instance starts.
                                                            intent.flags =
                                                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                            intent.putExtra("finishNow", true)
                                                            App.app.startActivity(intent)

                                                            Log.d("appVCheck", "kill app")
                                                        }
                                                    } catch (ignore: Exception) {
                                                    }
                                                }
                                            }
                                        } catch (e: Throwable) {
                                            // Catches per result, so one failing emission is
                                            // logged and collection continues.
                                            Log.e("appVCheck", e.toString())
                                        }
                                    }
                            } catch (ignore: Throwable) {
                            }
                        }
                    }
                }
            // If showing the dialog throws, the host activity is finished instead of being left
            // open without content.
            kotlin.runCatching {
                dialog.show(activityContext.supportFragmentManager, "update")
            }.onFailure {
                activityContext.finish()
            }
        }
    }
}
