/*
 * Reporter of the ad SDK's events: impressions, closes and errors of an ad go to the ad's own
 * tracking URLs, request outcomes are logged. The URLs are sent by the UrlReporter it extends.
 */
package com.teltenix.report;

import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.model.Clicks;
import com.teltenix.model.VASTAd;
import com.teltenix.net.bean.AdInfo;
import com.teltenix.net.bean.BootDataItem;
import com.teltenix.report.sender.UrlReporter;

import java.util.List;

public class AdReporter extends UrlReporter {
    private static final String TAG = "AdReporter";

    /**
     * Sends the ad server's own impression URLs of the ad (those without an sdk attribute).
     */
    public void recordImp(VASTAd ad, ReportRecord record) {
        if (ad != null) {
            send(ad.getImpressions(null), record);
        }
    }

    public void recordClose(VASTAd ad, ReportRecord record) {
        if (ad != null) {
            send(ad.getTrackingEventList(null, "close"), record);
        }
    }

    public void sendErrors(List<String> urls) {
        report(urls);
    }

    public void onRequestSuccess(AdInfo info) {
        SourceKitLogger.d(TAG, "request success " + info);
    }

    public void onRequestFail(AdInfo info) {
        SourceKitLogger.d(TAG, "request fail " + info);
    }

    private void send(List<String> urls, ReportRecord record) {
        if (urls == null) {
            return;
        }
        if (record != null) {
            record.getUrls().addAll(urls);
        }
        report(urls);
    }

    /**
     * Sends the ad server's click tracking URLs of the ad's click, as typed by the record: the
     * video's clicks, or for a picture ad (banner, pause) those of its current static resource.
     */
    public void reportClick(VASTAd ad, ReportRecord record) {
        Clicks clicks = ad == null ? null : ad.getVideoClick() != null ? ad.getVideoClick()
                : ad.getCurrentStaticResource() != null ? ad.getCurrentStaticResource().getVideoClick() : null;
        if (clicks != null) {
            send(clicks.getClickTracking(null), record);
        }
    }

    /**
     * A click on an ad whose show_type makes the click count as its show: the same click URLs.
     */
    public void reportShow(VASTAd ad, ReportRecord record) {
        reportClick(ad, record);
    }

    public void reportBoot(BootDataItem bootData, ReportRecord record) {
        if (bootData != null) {
            send(bootData.click, record);
        }
    }

    public void reportAdRequest(AdInfo info) {
        SourceKitLogger.d(TAG, "ad request " + info);
    }

    public void reportAdInfo(AdInfo info) {
        SourceKitLogger.d(TAG, "ad info " + info);
    }

    /**
     * A splash ad's click was opened outside the app (by a deep link or the browser).
     */
    public static void onSplashOuterOpen() {
        SourceKitLogger.d(TAG, "splash outer open");
    }
}
