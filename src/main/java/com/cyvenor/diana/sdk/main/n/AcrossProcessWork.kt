/*
 * Parcelable work that runs runInMain in the main process and optionally runInSub in a secondary
 * one. Sends to the main side look up the appId's runtime through MiniAppProcess and hand the work
 * to its channel, either blocking or asynchronously, while sendToSub goes through
 * MiniAppIpcService.
 */
package com.cyvenor.diana.sdk.main.n

import android.os.Messenger
import android.os.Parcel
import android.os.Parcelable
import android.os.Process
import com.cyvenor.diana.remote.MiniAppIpcService
import com.cyvenor.diana.sdk.main.MiniAppProcess
import com.cyvenor.diana.sdk.utils.MiniLog

/**
 * 可在进程间传递的任务，并可通过返回值反馈结果
 */
abstract class AcrossProcessWork() : Parcelable {

    open val TAG = "acrossWork"

    /**
     * Creating process id plus hashCode(), kept as text; it is a var, so it can be reassigned
     * later.
     */
    var code = (Process.myPid() + hashCode()).toString()
    lateinit var messenger: Messenger

    //在主进程执行
    abstract fun runInMain()
    abstract fun getFromParcel(parcel: Parcel)

    //在副进程执行
    open fun runInSub() {
    }

    override fun describeContents() = 0

    /**
     * Writes nothing here, so any state that must cross processes needs an override.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
    }

    /**
     * 阻塞方式在主进程执行，等待结果
     */
    fun sendToMainSync(appId: String): Boolean {
        // Unlike the async senders, exceptions from the lookup or the send reach the caller.
        return MiniAppProcess.getInstance().getRuntime(appId).ipcClient.executeSync(this)
    }

    /**
     * 异步方式在父进程执行，结果不会回调子进程
     */
    fun sendToMainAsyncNoCallback(appId: String) {
        try {
            // false means no result is sent back to the sub process; failures are only logged.
            MiniAppProcess.getInstance().getRuntime(appId).ipcClient.sendWork(this, false)
        } catch (ex: Exception) {
            MiniLog.e(ex)
        }
    }

    fun sendToMainAsync(appId: String) {
        try {
            MiniAppProcess.getInstance().getRuntime(appId).ipcClient.sendWork(this, true)
        } catch (ex: Exception) {
            MiniLog.e(ex)
        }
    }

    fun detach(appId: String) {
        if (MiniAppProcess.getInstance().getRuntime(appId) != null) {
            MiniAppProcess.getInstance().getRuntime(appId).ipcClient.removeWork(this)
        }
    }

    fun sendToSub(): Boolean {
        val work: AcrossProcessWork = this
        return MiniAppIpcService.sendToSub(work)
    }
}
