/*
 * Lists the music mixer states that native code passes back as ordinals and that fromNativeIndex
 * turns into constants.
 */
package com.qiniu.droid.rtc;

import org.qnwebrtc.CalledByNative;

public enum QNAudioMusicMixerState {
    /**
     * 闲置
     */
    IDLE,
    /**
     * 播放中
     */
    MIXING,
    /**
     * 已暂停
     */
    PAUSED,
    /**
     * 已停止
     */
    STOPPED,
    /**
     * 已完成
     */
    COMPLETED;

    @CalledByNative("QNAudioMusicMixerState")
    public static QNAudioMusicMixerState fromNativeIndex(int index) {
        // Index must lie between 0 and 4, or values() throws ArrayIndexOutOfBoundsException;
        // reordering the constants changes the mapping.
        return QNAudioMusicMixerState.values()[index];
    }
}
