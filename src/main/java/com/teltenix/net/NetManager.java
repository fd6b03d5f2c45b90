/*
 * Entry to the ad SDK's network senders: the tracking/report URL sender.
 */
package com.teltenix.net;

import com.teltenix.report.AdReporter;
import com.teltenix.report.sender.UrlReporter;

public class NetManager {
    private static final NetManager INSTANCE = new NetManager();
    private final AdReporter reporter = new AdReporter();

    public static NetManager getInstance() {
        return INSTANCE;
    }

    public UrlReporter getHttp() {
        return reporter;
    }

    public AdReporter getReporter() {
        return reporter;
    }
}
