/*
 * Callback interface through which a player reports its lifecycle to observers: preparation,
 * start, buffering, progress, metadata, pause and stop, completion, first frame, errors and seek
 * completion.
 */
package com.cyvenor.diana.player.api;

import android.os.Bundle;

/**
 * 播发器回调
 */

public interface IVideoStatusChangedListener {
    /**
     * 准备的回调
     */
    void onPrepared();
    /**
     * 播放回调
     */
    void onStart();
    void onStartBuffer(int type);
    /**
     * buffering停止
     */
    void onEndBuffer(int type);
    /**
     * 播放进度变化
     */
    void onProgressChange(long current, long total);
    /**
     * 获取头文信息
     */
    void onMetaDataUpdate(int type, Bundle bundle);
    void onNoNetBufferNotEnough();
    /**
     * 播放暂停回调
     */
    void onPause();
    /**
     * Carries the pause or play state as a single flag, separate from onPause.
     */
    void onPauseOrPlayStateChanged(boolean isPause);
    void onStop();
    /**
     * 播放完成回调
     */
    void onCompletion();
    /**
     * 第一帧渲染
     */
    void onGetFirstFrame();
    /**
     * 播放错误回调
     */
    void onError(Bundle bundle);
    void onSeekComplete(int type,int position);
}
