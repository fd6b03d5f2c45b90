package com.teltenix.ssp;

import androidx.annotation.Keep;

/**
 * @descr 广告视频信息
 */
@Keep
public interface NativeMediaADData {

    /**
     * @descr 启动播放视频
     */
    void play();

    /**
     * @descr 停止播放视频
     */
    void stop();

    /**
     * @descr 获取播放进度时间
     * @return currentPosition 当前播放进度时间
     */
    int getCurrentPosition();

    /**
     * @descr 获取视频时长
     * @return duration 视频时长
     */
    int getDuration();

    /**
     * @descr 视频是否正在播放
     * @return 正在播放为true，否则为false
     */
    boolean isPlaying();

    /**
     * @descr 恢复启动播放视频
     */
    void resume();

}
