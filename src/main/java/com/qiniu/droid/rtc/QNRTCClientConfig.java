/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc;

public class QNRTCClientConfig {
    private QNClientMode mode = QNClientMode.RTC;
    private QNClientRole role = QNClientRole.BROADCASTER;

    public QNRTCClientConfig() {
    }

    public QNRTCClientConfig(QNClientMode mode, QNClientRole role) {
        this.mode = mode;
        this.role = role;
    }

    public QNClientMode getMode() {
        return mode;
    }

    public QNClientRole getRole() {
        return role;
    }
}
