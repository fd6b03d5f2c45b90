/*
 * One report as the reporter records it: when it was made and which URLs it sent.
 */
package com.teltenix.report;

import java.util.ArrayList;
import java.util.List;

public class ReportRecord {
    /**
     * Stamped with the wall clock when the record is constructed, not when its URLs are later
     * sent.
     */
    private final long time = System.currentTimeMillis();
    /**
     * AdReporter.send appends every URL it passes to report here, so after a call the list shows
     * what was fired for this record.
     */
    private final List<String> urls = new ArrayList<>();

    public long getTime() {
        return time;
    }

    public List<String> getUrls() {
        // Hands out the live list rather than a copy; adding to it changes this record.
        return urls;
    }

    private String category;
    private com.renvivel.mgutil.ClickPosition clickPosition;
    private String source;
    private String reportType;
    private String uuid;
    private String clickThrough;
    private String adId;
    private String cid;

    /**
     * Each setter returns this, so a record can be built in one chain, e.g. new
     * ReportRecord().setUuid(u).setAdId(id).setCategory(c).
     */
    public ReportRecord setCategory(String category) {
        this.category = category;
        return this;
    }

    public ReportRecord setClickPosition(com.renvivel.mgutil.ClickPosition clickPosition) {
        this.clickPosition = clickPosition;
        return this;
    }

    public ReportRecord setSource(String source) {
        this.source = source;
        return this;
    }

    public ReportRecord setReportType(String reportType) {
        this.reportType = reportType;
        return this;
    }

    public ReportRecord setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public ReportRecord setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
        return this;
    }

    public ReportRecord setAdId(String adId) {
        this.adId = adId;
        return this;
    }

    public ReportRecord setCid(String cid) {
        this.cid = cid;
        return this;
    }
}
