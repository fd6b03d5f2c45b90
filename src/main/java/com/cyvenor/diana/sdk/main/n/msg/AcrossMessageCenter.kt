/*
 * Holds the main-process registry that routes messages between processes: registered
 * DianaAcrossMessageWork instances keyed by app id, and listeners for messages coming back.
 * sendToApps copies the registry under its lock, then stamps each chosen work with the payload and
 * pushes it to its sub side. sendToListeners hands incoming objects to the listeners on
 * MiniAppProcess's executor. Both collections are guarded by synchronizing on themselves.
 */
package com.cyvenor.diana.sdk.main.n.msg

import android.os.Parcelable
import com.cyvenor.diana.sdk.main.MiniAppProcess
import com.cyvenor.diana.sdk.utils.MiniLog
import java.util.LinkedList

object AcrossMessageCenter {

    private val listeners = HashSet<DianaAcrossMessageWork.AcrossListener>()
    /**
     * One work per app id; a later registration for the same id replaces the earlier one.
     */
    private val appWorks = HashMap<String, DianaAcrossMessageWork>()


    /**
     * 接收消息
     *
     * @param obj
     */
    private fun notifyListeners(listeners: List<DianaAcrossMessageWork.AcrossListener>, obj: Any) {
        listeners.forEach {
            it.onCalled(obj)
        }
    }

    /**
     * main 进程调起业务线程调用
     *
     *@see DianaAcrossMessageWork
     */
    internal fun <T : Parcelable> sendToApps(appIds: List<String>?, obj: T?) {
        if (obj == null) {
            return
        }
        val availableWorks = LinkedList<DianaAcrossMessageWork>()
        synchronized(appWorks) {
            appWorks.forEach {
                availableWorks.add(it.value)
            }
        }
        if (appIds == null) {
            for (work in availableWorks) {
                synchronized(appWorks) {
                    work.actionType = work.ACTION_MESSAGE_MAIN_TO_SUB
                    work.clsName = obj::class.java.name
                    work.parcelableObject = obj
                    work.sendToSub()
                }
            }
        } else {
            // Ids with no registered work map to null and are skipped below, e.g. ["a","x"] with
            // only "a" registered sends once.
            val list = appIds.map {
                synchronized(appWorks) { appWorks[it] }
            }
            for (work in list) {
                if (work == null) {
                    continue
                }
                // The work object is shared with the registry, so its fields and the send happen
                // together under the lock, keeping a concurrent sendToApps from mixing its payload
                // into the same work.
                synchronized(appWorks) {
                    work.actionType = work.ACTION_MESSAGE_MAIN_TO_SUB
                    work.clsName = obj::class.java.name
                    work.parcelableObject = obj
                    work.sendToSub()
                }
            }
        }
    }

    /**
     * 发送消息
     *
     * @param obj
     */
    internal fun sendToListeners(obj: Any?) {
        if (obj == null) {
            return
        }
        // Listeners are copied under the lock and called later on MiniAppProcess's executor, so
        // callbacks run outside the lock and see the set as it was at send time.
        val notifyListeners = LinkedList<DianaAcrossMessageWork.AcrossListener>()
        synchronized(listeners) {
            listeners.forEach {
                notifyListeners.add(it)
            }
        }
        MiniAppProcess.getInstance().executors.post { notifyListeners(notifyListeners, obj) }
    }

    /**
     * 注册
     *
     * @param msg
     */
    internal fun registerWork(msg: DianaAcrossMessageWork) {

        if (msg.appId == null) {
            return
        }

        synchronized(appWorks) {
            if (appWorks[msg.appId] == null) {
                appWorks[msg.appId!!] = msg
            } else {
                appWorks.remove(msg.appId)
                appWorks[msg.appId!!] = msg
            }
            MiniLog.d("AcrossMessageCenter", "register events size: ${appWorks.size}")
        }
    }

    /**
     *  设置监听事件
     */
    fun setListener(listener: DianaAcrossMessageWork.AcrossListener) {
        // Only one listener is kept: each call drops the ones set before.
        synchronized(listeners) {
            listeners.clear()
            listeners.add(listener)
        }
    }

    /**
     * 解注册
     *
     */
    internal fun unregisterWork(msg: DianaAcrossMessageWork) {
        synchronized(appWorks) {
            appWorks.remove(msg.appId)
        }
    }
}
