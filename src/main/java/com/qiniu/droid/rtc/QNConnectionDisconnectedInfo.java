/*
 * Holds the reason, error code and message of a dropped connection, built by native code through
 * the annotated constructor. The fields have no setters, but they are package-private, so code in
 * this package can change them.
 */
package com.qiniu.droid.rtc;

import org.qnwebrtc.CalledByNative;

public class QNConnectionDisconnectedInfo {
    Reason reason;
    int errorCode;
    String errorMessage;

    @CalledByNative
    public QNConnectionDisconnectedInfo(Reason reason, int errorCode, String errorMessage) {
        this.reason = reason;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Reason getReason() {
        return reason;
    }

    public enum Reason {
        /**
         * 用户离开
         */
        LEAVE,
        /**
         * 被踢出房间
         */
        KICKED_OUT,
        /**
         * 房间被关闭
         */
        ROOM_CLOSED,
        /**
         * 房间已满
         */
        ROOM_FULL,
        /**
         * 发生错误
         */
        ERROR;

        @CalledByNative("Reason")
        public static Reason fromNativeIndex(int index) {
            // Maps native ordinals 0 to 4 to reasons by declaration order; any other index throws
            // ArrayIndexOutOfBoundsException.
            return Reason.values()[index];
        }
    }
}
