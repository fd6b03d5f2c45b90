/*
 * Screen-capture local video track that assigns one new ScreenVideoTrackSource both to its public
 * source field and to the inherited videoSource.
 */
package com.qiniu.droid.rtc.track;

import com.qiniu.droid.rtc.QNScreenVideoTrack;
import com.qiniu.droid.rtc.media.ScreenVideoTrackSource;

import org.qnwebrtc.CalledByNative;

public class ScreenVideoTrackImpl extends LocalVideoTrackImpl implements QNScreenVideoTrack {
    public ScreenVideoTrackSource source;

    @CalledByNative
    public ScreenVideoTrackImpl(long handle) {
        super(handle);
        videoSource = source = new ScreenVideoTrackSource();
    }
}
