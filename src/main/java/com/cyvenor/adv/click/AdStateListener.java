/*
 * Reports what happens to the ad a controller shows to the ad's own tracking URLs: impressions on
 * show, quartiles while it plays, mute, pause, completion and errors. setAd points it at the ad
 * on screen; calls for anything but a VAST ad only log.
 */
package com.cyvenor.adv.click;

import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.bid.BidResult;
import com.teltenix.model.VASTAd;
import com.teltenix.net.NetManager;
import com.teltenix.net.bean.BootAdBean;
import com.teltenix.report.ReportRecord;
import com.teltenix.thirdparty.tracking.PlayTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AdStateListener {
    private static final String TAG = "AdStateListener";
    /**
     * Only a VASTAd gets playback, mute and error reports; a BootAdBean gets just its impression,
     * and any other object makes every call a no-op.
     */
    private Object ad;
    private String pageUrl;
    private boolean shown;
    /**
     * Count of quartile marks already sent, from 0 to 3; it indexes the marks array in onProgress.
     */
    private int quartile;

    public void setAd(Object ad) {
        // Compared by reference, so passing the same ad again keeps both flags and nothing is
        // re-sent, while a new ad resets them.
        if (ad != this.ad) {
            shown = false;
            quartile = 0;
        }
        this.ad = ad;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    private VASTAd vast() {
        return ad instanceof VASTAd ? (VASTAd) ad : null;
    }

    /**
     * The impression goes out once per ad (a splash's from its impression list).
     */
    public void onShow() {
        // A splash sets shown here, and the VAST block below is then skipped anyway because vast()
        // is null for it.
        if (ad instanceof BootAdBean && ((BootAdBean) ad).data != null && !shown) {
            shown = true;
            NetManager.getInstance().getReporter().report(((BootAdBean) ad).data.impression);
        }
        VASTAd vastAd = vast();
        if (vastAd != null && !shown) {
            shown = true;
            // A VAST ad's first show records the impression and also sends the "start" event at
            // position 0.
            NetManager.getInstance().getReporter().recordImp(vastAd, new ReportRecord());
            PlayTracker.getInstance().reportPlayProgress(vastAd, "start", 0);
        }
    }

    /**
     * Sends each of the first, mid and third quartile once, as playback passes it.
     */
    public void onProgress(int position, int total) {
        VASTAd vastAd = vast();
        // Without the total check, a total of 0 would pass every mark at position 0 and send all
        // three at once.
        if (vastAd == null || total <= 0) {
            return;
        }
        String[] marks = {"firstQuartile", "midpoint", "thirdQuartile"};
        // Example: total 30000 and position 16000 give 64000 ≥ 30000, sending firstQuartile, then
        // 64000 ≥ 60000, sending midpoint, then 64000 < 90000, which stops the loop with quartile
        // 2. A jump past several marks sends each of them in the same call.
        while (quartile < marks.length && position * 4 >= total * (quartile + 1)) {
            PlayTracker.getInstance().reportPlayProgress(vastAd, marks[quartile], position);
            quartile++;
        }
    }

    public void onComplete() {
        VASTAd vastAd = vast();
        if (vastAd != null) {
            // Completion is reported at the ad's own duration, not the player's position.
            PlayTracker.getInstance().reportPlayProgress(vastAd, "complete", vastAd.getDuration());
        }
    }

    public void reportEnd() {
        VASTAd vastAd = vast();
        if (vastAd != null) {
            PlayTracker.getInstance().reportPlayProgress(vastAd, "view", vastAd.getDuration());
        }
    }

    public void onMuteChanged(boolean muted) {
        VASTAd vastAd = vast();
        if (vastAd != null) {
            PlayTracker.getInstance().reportPlayProgress(vastAd, muted ? "mute" : "unmute", 0);
        }
    }

    public void onPausedChanged(boolean paused) {
        SourceKitLogger.d(TAG, "paused " + paused);
    }

    public void onError(String slot, int code, String msg) {
        // The slot is not used; only the code and message reach the error URLs.
        sendErrors(code, msg);
    }

    public void onErrorMessage(String msg, int code) {
        sendErrors(code, msg);
    }

    public void onRenderError(int code) {
        sendErrors(code, "render error");
    }

    public void onEvent(int event, String msg) {
        SourceKitLogger.d(TAG, "event " + event + " " + msg + " page=" + pageUrl);
    }

    /**
     * Fills [ERRORCODE] and [ERRORMSG] in each of the ad's error URLs and sends them.
     */
    private void sendErrors(int code, String msg) {
        VASTAd vastAd = vast();
        if (vastAd == null || vastAd.getErrors() == null) {
            return;
        }
        List<String> urls = new ArrayList<>();
        for (String url : vastAd.getErrors()) {
            if (url != null) {
                // Example: code 405 and msg "bad file" put 405 and bad+file into the URL, since
                // URLEncoder turns a space into "+". A null msg leaves [ERRORMSG] empty.
                urls.add(url.replace("[ERRORCODE]", String.valueOf(code)).replace("[ERRORMSG]", msg == null ? "" : encode(msg)));
            }
        }
        // The list is sent even when it is empty because every URL was null.
        NetManager.getInstance().getReporter().sendErrors(urls);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this fallback to the raw text is not reached
            // in practice.
            return s;
        }
    }

    public void reportStatus(boolean success, Object ad, BidResult bidResult) {
        SourceKitLogger.d(TAG, "status success=" + success + " ad=" + ad + " bid=" + bidResult);
    }

    public void notifyAdDismiss() {
        VASTAd vastAd = vast();
        if (vastAd != null) {
            PlayTracker.getInstance().reportPlayProgress(vastAd, "close", 0);
        }
    }

    public void notifyAdSkipped() {
        VASTAd vastAd = vast();
        if (vastAd != null) {
            PlayTracker.getInstance().reportPlayProgress(vastAd, "skip", 0);
        }
    }

    public void notifyPlayState(int mode, boolean fullScreen) {
        VASTAd vastAd = vast();
        // The mode is ignored, and only going full screen is reported; leaving full screen sends
        // nothing.
        if (vastAd != null && fullScreen) {
            PlayTracker.getInstance().reportPlayProgress(vastAd, "full", 0);
        }
    }
}
