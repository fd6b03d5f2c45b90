/*
 * One report as the reporter records it: when it was made and which URLs it sent.
 */
package com.teltenix.report;

import java.util.ArrayList;
import java.util.List;

public class ReportRecord {
    private final long time = System.currentTimeMillis();
    private final List<String> urls = new ArrayList<>();

    public long getTime() {
        return time;
    }

    public List<String> getUrls() {
        return urls;
    }
}
