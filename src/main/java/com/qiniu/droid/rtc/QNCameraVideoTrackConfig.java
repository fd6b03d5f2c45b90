/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc;

public class QNCameraVideoTrackConfig {
    private String tag;

    public QNCameraVideoTrackConfig(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
