/*
 * Declares the player contract: a caller supplies a VideoSetInfo (marked as required), then drives
 * playback with start, pause, resume, seek, stop and release, reads position, duration and
 * buffering totals, and receives state changes through registered IVideoStatusChangedListener
 * instances.
 */
package com.cyvenor.diana.player.api;

import android.view.View;

import com.cyvenor.diana.player.VideoSetInfo;

/**
 *  播放器接口
 *
 */
public interface IVideoApi {
    View getView();
    /**
     * 设置视频Info,必须
     */
    void setVideoSetInfo(VideoSetInfo info);
    /**
     * 开始播放,必须
     */
    void start() ;
    void resume();
    void pause();
    /**
     * 快进, 快退
     */
    void seekTo(long seek);
    /**
     * 是否静音,非必须
     */
    void mute(boolean isMute);
    /**
     * Distinct from stop and release, which have their own methods.
     */
    void reset();
    /**
     * 停止播放器
     */
    void stop();
    /**
     * 释放播发器
     */
    void release();

    /**
     * 获取当前播放时间
     */
    long getCurrent();
    /**
     * 获取总时间
     */
    long getDuration();
    /**
     * 总buffering时间
     */
    int getTotalBuffering();
    /**
     * 是否播放完成
     */
    boolean isCompletion() ;
    /**
     * 添加状态回调
     */
    void addStatusListener(IVideoStatusChangedListener videoStatusChanged);
    /**
     * 脱离playerView
     */
    void detach();
}
