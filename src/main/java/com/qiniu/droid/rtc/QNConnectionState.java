/*
 * Connection states that native code passes back as ordinals, mapped in declaration order by
 * fromNativeIndex.
 */
package com.qiniu.droid.rtc;

import org.qnwebrtc.CalledByNative;

public enum QNConnectionState {
    /**
     * 断开
     */
    DISCONNECTED,
    /**
     * 连接中
     */
    CONNECTING,
    /**
     * 已连接
     */
    CONNECTED,
    /**
     * 重连中
     */
    RECONNECTING,
    /**
     * 重连成功
     */
    RECONNECTED;

    @CalledByNative("QNConnectionState")
    public static QNConnectionState fromNativeIndex(int index) {
        return QNConnectionState.values()[index];
    }
}
