/*
 * Client roles that native code passes as ordinals, each also carrying a numeric value.
 */
package com.qiniu.droid.rtc;

import org.qnwebrtc.CalledByNative;

public enum QNClientRole {
    /**
     * 主播
     */
    BROADCASTER(0),
    /**
     * 观众
     */
    AUDIENCE(1);

    private final int value;

    QNClientRole(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    @CalledByNative("QNClientRole")
    public static QNClientRole fromNativeIndex(int index) {
        // The lookup uses ordinal position, not the value field; the two agree only because they
        // are 0 and 1 in declaration order.
        return QNClientRole.values()[index];
    }
}
