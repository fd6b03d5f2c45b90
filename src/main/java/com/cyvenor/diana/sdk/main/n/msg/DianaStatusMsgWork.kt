/*
 * Carries the state of one running mini app between its process and the main process: the app id
 * and type, the class name of the hosting activity and an action code. The sub process caches it
 * in the main process's MPRecordManager (saveControllerInMainProcess), asks to release an older
 * instance of the same app (releasePreOne), to pre-warm a process (notifyPreload) or to drop its
 * record (releaseRecord). The main process sends it back with action 100 (release this app) or
 * 101 (finish all), and runInSub then calls the FinishInterface kept on the sub-side instance.
 */
package com.cyvenor.diana.sdk.main.n.msg

import android.os.Parcel
import android.os.Parcelable
import com.cyvenor.diana.sdk.main.n.AcrossProcessWork
import com.cyvenor.diana.sdk.main.n.MPManager
import com.cyvenor.diana.sdk.utils.MiniLog

class DianaStatusMsgWork : AcrossProcessWork {

    override val TAG = "StatusMsgWork"

    var actionType = 0
    var appId: String? = null
    var appType = 0
    var clsName: String? = null
    var mainTask = 0
    var hostHash = 0

    /**
     * Kept only on the sub-side instance; it does not cross processes.
     */
    var finishCallback: FinishInterface? = null

    constructor() : super()

    private constructor(p: Parcel) : this() {
        getFromParcel(p)
    }

    fun interface FinishInterface {
        fun finish(isActivity: Boolean)
    }

    fun initParams(hostHash: Int, mainTask: Boolean, clsName: String, callback: FinishInterface) {
        this.hostHash = hostHash
        this.mainTask = if (mainTask) 1 else 0
        this.clsName = clsName
        this.finishCallback = callback
    }

    /**
     * 在主进程登记该小程序(appId, appType)所在的页面类.
     */
    fun saveControllerInMainProcess(appId: String, appType: Int) {
        this.appId = appId
        this.appType = appType
        actionType = ACTION_CACHE
        sendToMainAsync(appId)
    }

    /**
     * 启动前释放其它进程中同一小程序的旧实例.
     */
    fun releasePreOne(appId: String) {
        this.appId = appId
        actionType = ACTION_RELEASE_PRE
        sendToMainAsyncNoCallback(appId)
    }

    fun notifyPreload(force: Boolean) {
        val id = appId ?: return
        actionType = ACTION_PRELOAD
        sendToMainAsyncNoCallback(id)
    }

    fun releaseRecord(appId: String?) {
        val id = appId ?: this.appId ?: return
        this.appId = id
        actionType = ACTION_RELEASE
        sendToMainAsyncNoCallback(id)
    }

    override fun runInMain() {
        MiniLog.d(TAG, "runInMain, actionType: $actionType, appId: $appId, cls: $clsName")
        when (actionType) {
            ACTION_CACHE -> MPManager.instance.cacheWork(this)
            ACTION_PRELOAD -> MPManager.instance.preloadRecord(this)
            ACTION_RELEASE -> MPManager.instance.releaseRecord(this)
            ACTION_RELEASE_PRE -> appId?.let { MPManager.recordManager.releaseApp(it) }
        }
    }

    override fun runInSub() {
        MiniLog.d(TAG, "runInSub, actionType: $actionType, appId: $appId")
        when (actionType) {
            ACTION_RELEASE_APP, ACTION_FINISH_ALL -> finishCallback?.finish(true)
        }
    }

    override fun getFromParcel(parcel: Parcel) {
        actionType = parcel.readInt()
        appId = parcel.readString()
        appType = parcel.readInt()
        clsName = parcel.readString()
        mainTask = parcel.readInt()
        hostHash = parcel.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(actionType)
        dest.writeString(appId)
        dest.writeInt(appType)
        dest.writeString(clsName)
        dest.writeInt(mainTask)
        dest.writeInt(hostHash)
    }

    companion object {
        const val ACTION_CACHE = 1
        const val ACTION_PRELOAD = 2
        const val ACTION_RELEASE = 3
        const val ACTION_RELEASE_PRE = 4
        const val ACTION_RELEASE_APP = 100
        const val ACTION_FINISH_ALL = 101

        @JvmField
        val CREATOR = object : Parcelable.Creator<DianaStatusMsgWork> {
            override fun createFromParcel(parcel: Parcel) = DianaStatusMsgWork(parcel)
            override fun newArray(size: Int): Array<DianaStatusMsgWork?> = arrayOfNulls(size)
        }
    }
}
