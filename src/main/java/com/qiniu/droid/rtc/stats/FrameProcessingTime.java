/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc.stats;

/** How long the app's frame callbacks took on the last frame, in ms; MAX_VALUE means not yet. */
public class FrameProcessingTime {
    public long yuvProcessingTime = Long.MAX_VALUE;
    public long textureProcessingTime = Long.MAX_VALUE;
}
