/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * QNRTCClient and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc;

import org.qnwebrtc.CalledByNative;

import java.util.ArrayList;
import java.util.List;

public class QNRemoteUser {
    private final String userID;
    private final String userData;
    private final List<QNRemoteAudioTrack> audioTracks;
    private final List<QNRemoteVideoTrack> videoTracks;

    @CalledByNative
    public QNRemoteUser(String userID, String userData, List<QNRemoteAudioTrack> audioTracks,
                        List<QNRemoteVideoTrack> videoTracks) {
        this.userID = userID;
        this.userData = userData;
        this.audioTracks = audioTracks == null ? new ArrayList<>() : audioTracks;
        this.videoTracks = videoTracks == null ? new ArrayList<>() : videoTracks;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserData() {
        return userData;
    }

    public List<QNRemoteAudioTrack> getAudioTracks() {
        return audioTracks;
    }

    public List<QNRemoteVideoTrack> getVideoTracks() {
        return videoTracks;
    }
}
