/*
 * Result of relaying media to another room, mapped from native codes by ordinal.
 */
package com.qiniu.droid.rtc;

import org.qnwebrtc.CalledByNative;

public enum QNMediaRelayState {
    /**
     * 跨房转发成功
     */
    SUCCESS,
    /**
     * 跨房转发已停止
     */
    STOPPED,
    /**
     * token无效
     */
    INVALID_TOKEN,
    NO_ROOM,
    ROOM_CLOSED,
    /**
     * 在目标房间中已存在
     */
    PLAYER_EXISTED,
    /**
     * 未知错误
     */
    UNKNOWN;

    @CalledByNative("QNMediaRelayState")
    public static QNMediaRelayState fromNativeIndex(int nativeIndex) {
        // 255, or any index past the last constant, maps to UNKNOWN; 3 gives NO_ROOM, and 9 gives
        // UNKNOWN.
        if (nativeIndex != 255 && nativeIndex < values().length) {
            return values()[nativeIndex];
        } else {
            return UNKNOWN;
        }
    }
}
