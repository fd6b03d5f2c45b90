/*
 * Handles two bridge events that operate other mini apps: launching one from a URL and
 * pre-downloading one by id. For a launch, the handler pulls the app id from the URL's query and
 * sends an ExitsTask across processes. The main process records whether that app already has a
 * running record, and the sub process then either starts the app or just reports success.
 * Pre-download starts a background download tied to the calling activity's lifecycle, and success
 * is reported without waiting for it.
 */
package com.cyvenor.diana.sdk.api

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cyvenor.diana.Diana
import com.cyvenor.diana.sdk.api.error.common.CommonApiError
import com.cyvenor.diana.sdk.interfaces.IBridge
import com.cyvenor.diana.sdk.interfaces.ICallback
import com.cyvenor.diana.sdk.loader.AppDownloadMgr
import com.cyvenor.diana.sdk.main.n.AcrossProcessWork
import com.cyvenor.diana.sdk.main.n.MPManager
import com.cyvenor.diana.sdk.utils.ProcessUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Describe: 操作小程序， 启动
 */
class ApiOperateMiniApp : AbsLocalApiModule() {

    /**
     * Only these two event names are routed to inInvoke, which compares the event against the same
     * strings.
     */
    override fun apis(): Array<String> {
        return arrayOf(
            "launchApp", "preDownload"
        )
    }

    override fun inInvoke(
        facade: IBridge,
        event: String,
        params: JSONObject,
        callback: ICallback
    ) {
        if ("launchApp" == event) {
            // A launch from the main process is refused while the party room check reports true,
            // and no task is sent.
            if (ProcessUtils.isMainProcess() && isInPartyRoom()) {
                callback.onApiError(
                    CommonApiError(
                        -1, "请先退出当前房间"
                    )
                )
                return
            }

            val url = params.optString("url")
            var appid = ""

            try {
                // The id comes from the URL query, so a URL ending in "?appid=abc" gives "abc",
                // and a URL without the parameter gives the empty string.
                appid = Uri.parse(url).getQueryParameter("appid") ?: ""
                if (TextUtils.isEmpty(appid)) {
                    callback.onApiError(
                        CommonApiError(
                            -1,
                            "appid can not be empty."
                        )
                    )
                } else {
                    var exitsTask = ExitsTask()
                    exitsTask.appId = appid
                    // The callback runs in the sub process with the flag from the main process: 0
                    // means no running record was found, so the app is started; any other value
                    // only reports success.
                    exitsTask.runnable = {
                        if (it == 0) {
                            try {
                                Diana.startDianaApp(ProcessUtils.getContext(), url)
                                callback.onSuccess(null)
                            } catch (e: Throwable) {
                                callback.onApiError(
                                    CommonApiError(
                                        -1, e.message ?: "launch failed"
                                    )
                                )
                            }
                        } else {
                            callback.onSuccess(null)
                        }
                    }
                    // The task is parceled to the main process and comes back through runInSub,
                    // where this runnable is invoked.
                    facade.dianaFacade.client.sendWork(exitsTask, true)
                }
            } catch (t: Throwable) {
                // If parsing or dispatching throws, the app is started directly, without the
                // running-app check.
                Diana.startDianaApp(ProcessUtils.getContext(), url)
                callback.onSuccess(null)
            }
        }else if("preDownload" == event){
            val appid = params.optString("appid","")
            // An empty id skips the download, but success is still reported below either way.
            if(appid.length>0) {
                preDownloadApp(facade, appid)
            }
            callback.onSuccess(null)
        }
    }

    /**
     * Parameters are passed through unchanged.
     */
    override fun gainParams(event: String?, param: JSONObject): JSONObject {
        return param
    }

    override fun invokeSync(
        facade: IBridge?,
        event: String?,
        param: String?
    ): JsBridgeInvokeResponse {
        // Synchronous calls are not handled for these events.
        return JsBridgeInvokeResponse.cancel()
    }

    // Looked up by reflection so a missing party room module simply reports false
    fun isInPartyRoom() : Boolean{
        try {
            val PartyRoomManagerClass = Class.forName("com.cyvenor.groot.voice.global.PartyRoomManager")
            // The result is true whenever the static call returns any non-null value.
            return  PartyRoomManagerClass
                .getMethod("isRoomPartyRunning")
                ?.invoke(null)!=null
        }catch (e: Exception){
            return false
        }
    }

    fun preDownloadApp(facade: IBridge, appId: String){
        // A download starts only when no task exists for this id with type 0.
        if (AppDownloadMgr.getTask(appId, 0) == null){
            try {
                // Only an AppCompatActivity for the bridge's own app id can host the download,
                // because its lifecycleScope cancels the coroutine when the activity is destroyed.
                getActivity(facade.dianaFacade.appId)?.takeIf { it is AppCompatActivity }?.let {
                    (it as AppCompatActivity).lifecycleScope.launch(Dispatchers.Default) {
                        try {
                            AppDownloadMgr.startDownload(ProcessUtils.getContext(), appId,
                                0, object : AppDownloadMgr.AppDownloadCallback {
                                    // Progress, completion and errors are all ignored.
                                    override fun onProgress(progress: Int, totalBytesWritten: Long, totalBytesExpectedToWrite: Long) {}
                                    override fun onSuccess(filename: String) {}
                                    override fun onError(errorMsg: String) {}
                                })
                        } catch (t: Throwable) {
                        }
                    }
                }
            } catch (t: Throwable) {}
        }
    }

    /**
     * Checks in the main process whether the app is already running and
     * hands the result back to the sub process.
     */
    class ExitsTask() : AcrossProcessWork() {
        var appType = 0
        var appId = ""
        var exitApp = 0
        /**
         * The runnable is never parceled, so it exists only on the sub-process instance that built
         * the task.
         */
        var runnable: ((Int) -> Unit)? = null

        override fun runInSub() {
            super.runInSub()
            // The runnable receives 0, or 1 if the main process found a running record, and then
            // the task detaches from the app id.
            runnable?.invoke(exitApp)
            detach(appId)
        }

        /**
         * Fields are read in the same order writeToParcel writes them: appId, appType, exitApp.
         */
        override fun getFromParcel(parcel: Parcel) {
            appId = parcel.readString()?: ""
            appType = parcel.readInt()
            exitApp = parcel.readInt()

        }

        override fun runInMain() {
            // A running record for the id sets the flag before the task is sent back.
            MPManager.instance.getRunningRecord(appId)?.let {
                exitApp = 1
            }
            sendToSub()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(appId)
            parcel.writeInt(appType)
            parcel.writeInt(exitApp)
        }

        companion object CREATOR : Parcelable.Creator<ExitsTask> {
            override fun createFromParcel(parcel: Parcel): ExitsTask {
                return ExitsTask(parcel)
            }

            override fun newArray(size: Int): Array<ExitsTask?> {
                return arrayOfNulls(size)
            }
        }

        constructor(parcel: Parcel) : this() {
            getFromParcel(parcel)
        }

    }
}
