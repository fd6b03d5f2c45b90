/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc.track;

import com.qiniu.droid.rtc.QNCameraVideoTrack;
import com.qiniu.droid.rtc.media.CameraVideoTrackSource;

import org.qnwebrtc.CalledByNative;

public class CameraVideoTrackImpl extends LocalVideoTrackImpl implements QNCameraVideoTrack {
    public CameraVideoTrackSource source;

    @CalledByNative
    public CameraVideoTrackImpl(long handle) {
        super(handle);
        videoSource = source = new CameraVideoTrackSource();
    }
}
