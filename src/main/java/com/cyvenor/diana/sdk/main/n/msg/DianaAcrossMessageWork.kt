/*
 * Carries one cross-process action in a Parcelable: an action code, an app id and an optional
 * Parcelable payload with its class name. A sub process calls registerAndPostTask,
 * unRegisterAndPostTask or sendToMain to set the action and post this object to the main process.
 * There, runInMain registers it with AcrossMessageCenter or forwards the payload to that center's
 * listeners. The main process sends payloads back through the registered object, and runInSub
 * hands them to the listeners kept on this instance via MiniAppProcess's executor.
 */
package com.cyvenor.diana.sdk.main.n.msg

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.cyvenor.diana.sdk.main.MiniAppProcess
import com.cyvenor.diana.sdk.main.n.AcrossProcessWork
import com.cyvenor.diana.sdk.utils.MiniLog
import java.util.LinkedList

class DianaAcrossMessageWork : AcrossProcessWork {

    var appId: String? = null
    /**
     * Codes are written as the first int of the parcel and select the branch taken in runInMain or
     * runInSub.
     */
    val ACTION_REGISTER = 1
    val ACTION_UN_REGISTER = 2
    val ACTION_MESSAGE_MAIN_TO_SUB = 5
    val ACTION_MESSAGE_SUB_TO_MAIN = 6

    val ACTION_MESSAGE_SUB_MAIN_SUB = 6
    /**
     * Listeners live on the receiving side; registerListener and unRegisterListener guard the set
     * with its own lock.
     */
    private val listeners = HashSet<AcrossListener>()

    override val TAG = "AcrossMsgWork"

    var actionType = 0
    var clsName: String? = null
    var parcelableObject: Parcelable? = null

    constructor() : super() {
    }

    /**
     * Used only by CREATOR to rebuild an instance from a parcel.
     */
    private constructor(p: Parcel) : this() {
        getFromParcel(p)
    }

    /**
     * 接收消息
     *
     * @param obj
     */
    private fun notifyListeners(obj: Any?) {
        if (obj == null) {
            return
        }

        var notifyListeners = LinkedList<AcrossListener>()
        synchronized(listeners) {
            listeners.forEach {
                notifyListeners.add(it)
            }
        }
        MiniAppProcess.getInstance().executors.post {
            notifyListeners.forEach {
                it.onCalled(obj)
            }
        }

    }

    interface AcrossListener {
        fun onCalled(obj: Any?)
    }

    /**
     * Reads fields in the order writeToParcel writes them: action, app id, a 0/1 payload flag,
     * then class name and payload.
     */
    override fun getFromParcel(p: Parcel) {
        actionType = p.readInt()
        appId = p.readString()

        val isObjNotNull = p.readInt() == 1
        if (isObjNotNull) {
            try {
                clsName = p.readString()
                if (!TextUtils.isEmpty(clsName)) {
                    clsName?.apply {
                        // The payload is read with the class loader of the class named in clsName,
                        // so that class must be loadable in this process; otherwise the exception
                        // is logged and parcelableObject stays null.
                        parcelableObject =
                            p.readParcelable(Class.forName(this).classLoader)
                    }
                }

            } catch (e: Exception) {
                MiniLog.v(TAG, "getFromParcel :$e")
            }


        }
    }

    override fun runInMain() {
        MiniLog.d(TAG, "runInMain, actionType: $actionType, Code ${hashCode()} appId: $appId")
        // Any other action code, such as ACTION_MESSAGE_MAIN_TO_SUB, does nothing on the main
        // side.
        when (actionType) {
            ACTION_REGISTER -> {
                AcrossMessageCenter.registerWork(this)
            }
            ACTION_UN_REGISTER -> {
                AcrossMessageCenter.unregisterWork(this)
            }
            ACTION_MESSAGE_SUB_TO_MAIN -> {
                AcrossMessageCenter.sendToListeners(parcelableObject)
            }
        }
    }

    override fun runInSub() {
        super.runInSub()
        MiniLog.d(
            TAG,
            "runInSub, actionType: $actionType, Code: ${hashCode()} appId: $appId"
        )
        when (actionType) {

            ACTION_MESSAGE_MAIN_TO_SUB -> {
                notifyListeners(parcelableObject)
            }
            ACTION_MESSAGE_SUB_MAIN_SUB -> {
                notifyListeners(parcelableObject)
            }
        }

    }


    companion object {
        @JvmField
        val CREATOR = CREATOR()
    }

    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeInt(actionType)
        p.writeString(appId)
        // Flag 0 stops after the app id, so a work with no payload carries just its action and id.
        if (TextUtils.isEmpty(clsName) || parcelableObject == null) {
            p.writeInt(0)
            return
        }
        p.writeInt(1)
        p.writeString(clsName)
        p.writeParcelable(parcelableObject, flags)

    }

    fun registerAndPostTask(appId: String) {
        MiniLog.d(
            TAG,
            "registerAndPostTask, Code ${hashCode()} appId: $appId"
        )
        actionType = ACTION_REGISTER
        this.appId = appId
        this.sendToMainAsync(appId)
    }

    fun unRegisterAndPostTask(appId: String) {
        MiniLog.d(
            TAG,
            "unRegisterAndPostTask, Code ${hashCode()} appId: $appId"
        )
        actionType = ACTION_UN_REGISTER
        this.appId =appId
        this.sendToMainAsync(appId)
    }

    /**
     * sub->main
     */
    fun sendToMain(obj: Parcelable) {
        MiniLog.d(TAG, "sendToMain, Code ${hashCode()} appId: $appId")
        actionType = ACTION_MESSAGE_SUB_TO_MAIN
        clsName = obj::class.java.name
        parcelableObject = obj
        this.appId?.apply {
            sendToMainAsync(this)
        } ?: sendToMainAsync("")

    }

    /**
     * 注册
     *
     * @param listener
     */
    fun registerListener(listener: AcrossListener) {
        synchronized(listeners) {
            listeners.add(listener)
            MiniLog.d(
                TAG,
                "registerListener size ${listeners.size}, Code ${hashCode()}, appId $appId"
            )
        }
    }

    /**
     * 解注册
     *
     * @param listener
     */
    fun unRegisterListener(listener: AcrossListener) {
        synchronized(listeners) {
            listeners.remove(listener)
            MiniLog.d(
                TAG,
                "unRegisterListener size ${listeners.size}, Code ${hashCode()}, appId $appId"
            )
        }
    }

    class CREATOR : Parcelable.Creator<DianaAcrossMessageWork> {
        override fun newArray(size: Int): Array<DianaAcrossMessageWork?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(parcel: Parcel): DianaAcrossMessageWork {
            return DianaAcrossMessageWork(parcel)
        }
    }
}
