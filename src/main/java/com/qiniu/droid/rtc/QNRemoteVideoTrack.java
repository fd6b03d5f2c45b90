/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * QNRTCClient and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc;

public interface QNRemoteVideoTrack extends QNRemoteTrack {
    void play(QNRenderView renderView);

    void setVideoFrameListener(QNVideoFrameListener listener);

    void setProfile(QNTrackProfile profile);

    boolean isMultiProfileEnabled();
}
