/*
 * Runs mini app package downloads and merges concurrent requests for the same app and type into
 * one task. startDownload keys each task by an MD5 of appId plus appType, attaches later callers
 * to a running task, and otherwise registers a new task and suspends in executeDownload.
 * executeDownload fetches app info through getMiniAppInfo. When MiniAppLoader reports that an
 * update is needed, it downloads the package and unzips it into the version's source directory.
 * Every outcome fans out to all AppDownloadCallbacks in the task's list, and cancelDownload
 * removes a task, cancels its network call and reports an error.
 */
package com.cyvenor.diana.sdk.loader

import android.content.Context
import com.cyvenor.diana.sdk.config.AppConfig
import com.cyvenor.diana.sdk.db.MiniAppInfo
import com.cyvenor.diana.sdk.network.DownloadListener
import com.cyvenor.diana.sdk.network.MiniAppDownloader
import com.cyvenor.diana.sdk.network.MiniAppNetworkManager
import com.cyvenor.diana.sdk.utils.Md5Utils
import com.cyvenor.diana.sdk.utils.MiniLog
import com.cyvenor.diana.sdk.utils.ProcessUtils
import com.cyvenor.diana.sdk.utils.StorageUtil
import com.cyvenor.diana.sdk.utils.UserInfoUtils
import com.cyvenor.diana.sdk.utils.ZipUtil
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal object AppDownloadMgr {

    /**
     * Active tasks are keyed by taskId, the MD5 key. A task stays here only while its
     * startDownload call is suspended, because the finally block removes it.
     */
    private val tasks = ConcurrentHashMap<String, AppDownloadTask>()
    suspend fun startDownload(
        context: Context,
        appId: String,
        appType: Int,
        callback: AppDownloadCallback
    ) {
        // Example: appId "abc" with appType 1 hashes the string "abc1", and that digest becomes
        // the task key.
        val finalVersion = Md5Utils.stringMd5(appId + appType)

        // A caller that joins a running download gets the task's stored progress at once, then
        // receives the same later events as the first caller, and returns without suspending.
        val dTask = AppDownloadTask(
            appId, finalVersion, appType
        )
        dTask.callbacks.add(callback)
        val task = tasks.putIfAbsent(finalVersion, dTask)
        if (task != null) {
            task.callbacks.add(callback)
            callback.onProgress(task.progress, task.totalBytesWritten, task.totalBytesExpectedToWrite)
            return
        }

        // At more than ten tasks, counting the new one, the other entry first in the map's
        // iteration order is cancelled. For a ConcurrentHashMap that order follows hashing, not
        // insertion.
        if (tasks.size > 10) {
            val item = tasks.entries.firstOrNull { it.key != finalVersion }
            if (item != null) {
                MiniLog.w("AppDownloadMgr", "Queue is full, remove oldest task: ${item.key}")
                cancelDownload(item.value.appId, item.value.appType)
            }
        }
        // The task is registered before executeDownload suspends so that concurrent callers can
        // join it. The finally removes it whether the download succeeds or fails, or the coroutine
        // is cancelled.
        try {
            executeDownload(context, dTask)
        } finally {
            tasks.remove(finalVersion, dTask)
        }


    }

    /**
     * A null info result ends with no callback at all. When no update is needed, only a log line
     * is written, so the callers also hear nothing in that case.
     */
    private suspend fun executeDownload(context: Context, appDownloadTask: AppDownloadTask) {
        when (val result = getMiniAppInfo(context, appDownloadTask)) {
            is Result.Error -> {
                appDownloadTask.callbacks.forEach { callback ->
                    callback.onError(result.message)
                }
            }

            is Result.Success -> {
                val miniAppInfo = result.data
                if (miniAppInfo == null) {
                    return
                }
                if (MiniAppLoader.needUpdate(
                        context, miniAppInfo.appId, miniAppInfo.appType.toString(), miniAppInfo.version
                    )
                ) {
                    val unZipDirPath = StorageUtil.getSourceDir(
                        context,
                        miniAppInfo.appId,
                        miniAppInfo.appType,
                        miniAppInfo.version
                    )
                    // The request carries the fetched version through setVariant and the appType
                    // through setVersion, as these builder methods take them.
                    val request = MiniAppDownloader.LoadRequest.Builder()
                        .setAppId(miniAppInfo.appId)
                        .setVariant(miniAppInfo.version)
                        .setSync(true)
                        .setUrl(miniAppInfo.packageUrl)
                        .setVersion(miniAppInfo.appType)
                        .build()
                    MiniAppDownloader.downloadWithTag(
                        context,
                        miniAppInfo.appId,
                        request,
                        object : DownloadListener() {
                            override fun onProgress(progress: Int, current: Long, total: Long) {
                                super.onProgress(progress, current, total)
                                // Stores and forwards every progress tick to all callbacks, with
                                // current passed before total in the two byte arguments.
                                appDownloadTask.progress = progress
                                appDownloadTask.totalBytesWritten = current
                                appDownloadTask.totalBytesExpectedToWrite = total
                                appDownloadTask.callbacks.forEach { callback ->
                                    callback.onProgress(progress, current, total)
                                }
                            }

                            // Every callback gets the exception message, which is the string
                            // "null" when there is none, and the appId's call is then dropped from
                            // the network manager.
                            override fun onError(e: Exception?) {
                                super.onError(e)
                                appDownloadTask.callbacks.forEach { callback ->
                                    callback.onError(e?.message.toString())
                                }
                                MiniLog.e("AppDownloadMgr", "${e}")
                                MiniAppNetworkManager.getInstance()
                                    .cancelCall(miniAppInfo.appId)
                            }


                            override fun onComplete(file: File) {
                                try {
                                    MiniLog.d(
                                        "AppDownloadMgr",
                                        "onSuccess : ${file.name}" + Thread.currentThread().name
                                    )
                                    // The appId's shared preference is cleared before unzipping
                                    // and set to "ok" only after a successful unzip, so a failed
                                    // or interrupted extract leaves it empty.
                                    try {
                                        // 解压新的素材
                                        UserInfoUtils.updateSharePref(
                                            ProcessUtils.getContext(),
                                            miniAppInfo.appId,
                                            ""
                                        )
                                        val result = ZipUtil.unzip(
                                            file.absolutePath,
                                            unZipDirPath.absolutePath
                                        )
                                        MiniLog.d("AppDownloadMgr", "save zip result: $result")
                                        // A false unzip result or a thrown exception sends an
                                        // error to the callbacks.
                                        if (result) {
                                            UserInfoUtils.updateSharePref(
                                                ProcessUtils.getContext(),
                                                miniAppInfo.appId,
                                                "ok"
                                            )
                                            // shrinkOldFiles runs only after the new version has
                                            // been fully extracted.
                                            MiniAppLoader.shrinkOldFiles(
                                                context,
                                                miniAppInfo.appId,
                                                miniAppInfo.appType,
                                                miniAppInfo.version
                                            )
                                            // Callbacks receive the downloaded archive's path, not
                                            // the extraction directory.
                                            appDownloadTask.callbacks.forEach { callback ->
                                                callback.onSuccess(file.absolutePath)
                                            }
                                        } else {
                                            appDownloadTask.callbacks.forEach { callback ->
                                                callback.onError("failed: unzip")
                                            }
                                        }
                                    } catch (e: Exception) {
                                        appDownloadTask.callbacks.forEach { callback ->
                                            callback.onError("failed: ${e.message}")
                                        }
                                    }
                                } catch (_: Exception) {
                                } finally {
                                    // Always releases the appId's call from the network manager,
                                    // whatever the unzip outcome.
                                    MiniAppNetworkManager.getInstance()
                                        .cancelCall(miniAppInfo.appId)
                                }
                            }
                        })
                } else {
                    MiniLog.d("AppDownloadMgr", "has app")
                }
            }
        }
    }

    /**
     * Returns the first task whose appId and appType both match, or null when no such task is
     * registered.
     */
    fun getTask(appId: String, appType: Int): AppDownloadTask? {
        synchronized(tasks) {
            tasks.values.forEach {
                if (it.appId == appId && it.appType == appType) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * Finds the task by appId and appType rather than by its key, removes it and cancels any call
     * the network manager returns for appId. It returns true only when a task was removed, after
     * each of its callbacks got "Download cancelled". Any Throwable is swallowed and yields false.
     */
    fun cancelDownload(appId: String, appType: Int): Boolean {
        val findEntry = tasks.entries.firstOrNull {
            it.value.appId == appId && it.value.appType == appType
        }
        try {
            if (findEntry != null) {
                val task = tasks.remove(findEntry.key) // 取消任务
                val call = MiniAppNetworkManager.getInstance().cancelCall(appId)
                if (call != null) {
                    call.cancel()
                }
                if (task != null) {
                    task.callbacks.forEach {
                        it.onError("Download cancelled")
                    }
                    return true
                }
                MiniLog.d("AppDownloadMgr", "cancel download: $appId")
            }
        } catch (_: Throwable) {
        }
        return false
    }


    /**
     * Wraps the callback-based MiniAppInfoManager as a suspend call: whichever of onFail or
     * onSuccess arrives first resumes the coroutine. The isActive checks stop a late, repeated or
     * post-cancellation callback from resuming it again. A failure with code 1 and a null msg
     * resumes with Error("1, null").
     */
    private suspend fun getMiniAppInfo(
        context: Context,
        appDownloadTask: AppDownloadTask
    ) =
        suspendCancellableCoroutine<Result<MiniAppInfo?>> { continuation ->
            val request =
                MiniAppInfoManager.MiniAppInfoRequest.Builder().setAppId(appDownloadTask.appId)
                    .setMiniVersion(
                        AppConfig.getVersionName(
                            context
                        )
                    ).setAppType(appDownloadTask.appType).setCallback(object :
                        MiniAppInfoManager.MiniAppInfoCallback {
                        override fun onFail(code: Int, msg: String?) {
                            if (continuation.isActive) {
                                continuation.resume(Result.Error("$code, $msg"))
                            }
                        }

                        override fun onSuccess(info: MiniAppInfo) {
                            if (continuation.isActive) {
                                continuation.resume(Result.Success(info))
                            }
                        }
                    }).build()
            MiniAppInfoManager.getInstance().fetchAppInfo(request)
            continuation.invokeOnCancellation {

            }
        }

    /**
     * Holds the state of one download. callbacks is a CopyOnWriteArrayList, so joins can add
     * listeners while event delivery iterates over it.
     */
    class AppDownloadTask(
        val appId: String,
        val taskId: String,
        val appType: Int,
        var progress: Int = 0,
        var totalBytesWritten: Long = 0,
        var totalBytesExpectedToWrite: Long = 0,
        var isCompleted: Boolean = false,
        val callbacks: CopyOnWriteArrayList<AppDownloadCallback> = CopyOnWriteArrayList()
    )

    /**
     * Receives download events, and onSuccess is passed the path of the downloaded archive file.
     */
    interface AppDownloadCallback {
        fun onProgress(progress: Int, totalBytesWritten: Long, totalBytesExpectedToWrite: Long)
        fun onError(errorMsg: String)
        fun onSuccess(filename: String)
    }
}
