/*
 * Bridges the music player's queue to plain lambda listeners. At construction it registers a
 * change callback on the player's list, but only if that list is an ObservableArrayList. Every
 * change event then passes the whole current list to each registered listener. onCleared() drops
 * the listeners and unregisters the callback from the list, and if no player or no observable list
 * exists, listeners never fire.
 */
package com.cyvenor.groot.voice.vm

import android.util.Log
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableList
import com.cyvenor.groot.arch.base.BaseViewModel
import com.cyvenor.groot.voice.bean.pai.MusicInfo
import com.cyvenor.groot.voice.rtckit.AgoraRtcEngineController

/**
 * BGM 设置面板的 ViewModel。
 * 负责管理本地点歌列表（播放队列）的状态，包括注册 UI 数据观察者、处理列表变化回调，
 * 并提供监听器注册机制。
 */
class RoomBGMSettingSheetViewModel : BaseViewModel() {
    /** 用于接收音乐列表变化的函数类型（监听器）。 */
    private val listeners = mutableListOf<(List<MusicInfo>) -> Unit>()

    /**
     * 内部监听器，用于监听底层音乐列表（ObservableArrayList）的内容变化。
     * 它会捕获到项目增删改、范围变化等事件，并通知所有注册的监听器，以保证 UI 实时刷新。
     */
    private val bgmListChangeList = object : ObservableList.OnListChangedCallback<ObservableArrayList<MusicInfo>>() {
        // Every callback kind forwards the full list, not the changed range, so listeners always
        // rebuild from complete state. A null sender becomes an empty list.
        override fun onChanged(sender: ObservableArrayList<MusicInfo>?) {
            listeners.forEach { it(sender ?: emptyList()) }
        }

        override fun onItemRangeChanged(sender: ObservableArrayList<MusicInfo>?, positionStart: Int, itemCount: Int) {
            listeners.forEach { it(sender ?: emptyList()) }
        }

        override fun onItemRangeInserted(sender: ObservableArrayList<MusicInfo>?, positionStart: Int, itemCount: Int) {
            listeners.forEach { it(sender ?: emptyList()) }
        }

        // Moves also ignore the positions and count and pass the whole list.
        override fun onItemRangeMoved(
            sender: ObservableArrayList<MusicInfo>?,
            fromPosition: Int,
            toPosition: Int,
            itemCount: Int
        ) {
            listeners.forEach { it(sender ?: emptyList()) }
        }

        override fun onItemRangeRemoved(sender: ObservableArrayList<MusicInfo>?, positionStart: Int, itemCount: Int) {
            listeners.forEach { it(sender ?: emptyList()) }
        }
    }

    /**
     * 初始化方法，在 ViewModel 创建时自动执行。
     * 尝试从 AgoraRtcEngineController 获取当前的音乐播放器实例，
     * 并将内部的 bgmListChangeList 添加到底层的音乐列表监听中，以便在底层列表变动时接收通知。
     */
    init {
        (AgoraRtcEngineController.getMusicPlayer()?.getMusicList() as? ObservableArrayList<MusicInfo>)?.addOnListChangedCallback(
            bgmListChangeList
        )
    }

    /**
     * 添加一个外部监听器。
     * 当本地点歌列表发生变化时，所有通过此方法添加的监听器都会被调用。
     *
     * @param listener 接收新列表 (List<MusicInfo>) 的回调函数，即一个 lambda 表达式。
     */
    fun addListener(listener: (List<MusicInfo>) -> Unit) {
        // Duplicates are not checked, so a lambda added twice runs twice per change. Listeners are
        // only removed in onCleared().
        listeners.add(listener)
    }

    /**
     * ViewModel 销毁时调用的清理方法。
     * 确保所有监听器被清除，并从底层的音乐列表中移除本类添加的 `bgmListChangeList`，
     * 以防止潜在的内存泄漏。
     */
    override fun onCleared() {
        Log.e("BGMDebug", "RoomBGMSettingSheetViewModel onCleared")
        // The listeners are emptied first, so a change arriving before the callback is
        // unregistered reaches no one.
        listeners.clear()
        (AgoraRtcEngineController.getMusicPlayer()?.getMusicList() as? ObservableArrayList<MusicInfo>)?.removeOnListChangedCallback(
            bgmListChangeList
        )
        // The base cleanup runs last, after this class has released its own registrations.
        super.onCleared()
    }
}
