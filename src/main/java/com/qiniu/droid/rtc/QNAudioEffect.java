/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc;

public class QNAudioEffect {
    private final int id;
    private final String filePath;

    public QNAudioEffect(int id, String filePath) {
        this.id = id;
        this.filePath = filePath;
    }

    public int getID() {
        return id;
    }

    public String getFilePath() {
        return filePath;
    }
}
