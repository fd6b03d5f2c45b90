/*
 * Per-play report parameters that a player's user sets and the playback reports read. Only the
 * members that the player's users set stand here so far; PlayerReportManager's getters join when it
 * builds.
 */
package com.rallerel.media.report;

public class ReportParams {
    public enum VideoType {
        VOD,
        LOCAL,
        HOME,
        HOME_PREVIEW,
        IMMERSIVE,
        INTERACTIVE,
        SMALL_ROUTINE,
        AD_PRE,
        AD_MID
    }

    private VideoType videoType = VideoType.VOD;

    public ReportParams setVideoType(VideoType videoType) {
        this.videoType = videoType;
        return this;
    }

    public VideoType getVideoType() {
        return videoType;
    }
}
