/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * QNRTCClient and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc;

import org.qnwebrtc.CalledByNative;

public class QNCustomMessage {
    private final String messageID;
    private final String userID;
    private final String content;
    private final long timestamp;

    @CalledByNative
    public QNCustomMessage(String messageID, String userID, String content, long timestamp) {
        this.messageID = messageID;
        this.userID = userID;
        this.content = content;
        this.timestamp = timestamp;
    }

    public String getID() {
        return messageID;
    }

    public String getUserID() {
        return userID;
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
