/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * QNRTCClient and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc;

public class QNDirectLiveStreamingConfig {
    private String streamID;
    private String url;
    private QNLocalAudioTrack audioTrack;
    private QNLocalTrack videoTrack;

    public String getStreamID() {
        return streamID;
    }

    public void setStreamID(String streamID) {
        this.streamID = streamID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public QNLocalAudioTrack getAudioTrack() {
        return audioTrack;
    }

    public void setAudioTrack(QNLocalAudioTrack audioTrack) {
        this.audioTrack = audioTrack;
    }

    public QNLocalTrack getVideoTrack() {
        return videoTrack;
    }

    public void setVideoTrack(QNLocalTrack videoTrack) {
        this.videoTrack = videoTrack;
    }
}
