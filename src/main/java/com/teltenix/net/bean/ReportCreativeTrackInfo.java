/*
 * Collects the state for one creativeTrack report: ad type and status, request and render
 * durations, reported flags, and private timestamps.
 */
package com.teltenix.net.bean;

import android.os.SystemClock;

/**
 * 用于保存暂存creativeTrack进行上报的属性
 */
public class ReportCreativeTrackInfo {
    public String adType;
    public String adStatus;
    public String recUrl;
    public String recType;
    public String pageStatus;
    public boolean hasReported;
    public boolean hasReportTrace;
    public long reqDuration;
    public long renderDuration;

    private long startTime;
    private long loadEndTime;
    private long renderStartTime;
    private long renderEndTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getRenderStartTime() {
        return renderStartTime;
    }

    public void markRenderStart() {
        this.renderStartTime = SystemClock.elapsedRealtime();
    }

    public void setLoadEndTime(long loadEndTime) {
        this.loadEndTime = loadEndTime;
    }

    public long getRenderEndTime() {
        return renderEndTime;
    }

    /**
     * Uses elapsedRealtime, so the render start time must come from the same clock for
     * getRenderCost to mean anything.
     */
    public void markRenderEnd() {
        this.renderEndTime = SystemClock.elapsedRealtime();
    }

    /**
     * End minus start, e.g. start 1000 and end 1450 give 450 ms. If end is never marked, it stays
     * 0 and the result is negative or zero.
     */
    public long getRenderCost() {
        if (getRenderStartTime() == 0) {
            return 0;
        }
        return getRenderEndTime() - getRenderStartTime();
    }

    /**
     * Prints only the public fields; the private timestamps are left out.
     */
    @Override
    public String toString() {
        return "ReportCreativeTrackInfo{" +
                "hasReport=" + hasReported +
                ", reqDaration=" + reqDuration +
                ", renderDuration=" + renderDuration +
                ", adType='" + adType + '\'' +
                ", adStatus='" + adStatus + '\'' +
                ", recUrl='" + recUrl + '\'' +
                ", recType='" + recType + '\'' +
                ", pageStatus='" + pageStatus + '\'' +
                ", hasReportTrace=" + hasReportTrace +
                '}';
    }
}
