/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc.track;

import com.qiniu.droid.rtc.media.RTCVideoTrackSource;

public class LocalVideoTrackImpl extends LocalTrackImpl {
    /** Where this track's frames come from; set by the subclass that knows the capturer. */
    public RTCVideoTrackSource videoSource;

    public LocalVideoTrackImpl(long handle) {
        super(handle);
    }

    @Override
    public synchronized void destroy() {
        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }
        super.destroy();
    }
}
