/*
 * Holds the kind, code and message of a live-streaming transcoding error, created from native code
 * through the annotated constructor.
 */
package com.qiniu.droid.rtc;

import org.qnwebrtc.CalledByNative;

public class QNLiveStreamingErrorInfo {
    public enum Type {
        START,
        STOP,
        UPDATE;
        /**
         * The index is the ordinal: 0 START, 1 STOP, 2 UPDATE; any other value throws
         * ArrayIndexOutOfBoundsException.
         */
        @CalledByNative("Type")
        public static Type fromNativeIndex(int nativeIndex) {
            return values()[nativeIndex];
        }
    }

    // The type of error information of the live transcoding
    public Type type;
    // Error information errorcode.
    public int code;
    // Error information
    public String message;

    @CalledByNative
    public QNLiveStreamingErrorInfo(Type type, int code, String message) {
        this.type = type;
        this.code = code;
        this.message = message;
    }

    /**
     * Calls type.name(), so a null type throws here.
     */
    @Override
    public String toString() {
        return "QNLiveStreamingErrorInfo{"
                + "type=" + type.name()
                + ", code=" + code
                + ", message='" + message + '\''
                + '}';
    }
}
