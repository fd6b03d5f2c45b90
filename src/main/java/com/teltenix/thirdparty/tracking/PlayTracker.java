/*
 * Sends playback-progress pings for an ad. For a milestone, it takes the ad's tracking URLs, fills
 * in the play duration and hands each one to NetManager's reporter. A single shared instance is
 * created lazily with double-checked locking.
 */
package com.teltenix.thirdparty.tracking;

import com.teltenix.model.VASTAd;
import com.teltenix.net.NetManager;

import java.util.List;

public class PlayTracker {
    private static volatile PlayTracker instance;

    public static PlayTracker getInstance() {
        if (instance == null) {
            synchronized (PlayTracker.class) {
                if (instance == null) {
                    instance = new PlayTracker();
                }
            }
        }
        return instance;
    }

    public void reportPlayProgress(VASTAd ad, String milestone, long duration) {
        if (ad != null) {
            // A null ad, or a null or empty list, sends nothing.
            List<String> trackingEventList = ad.getTrackingEventList(null, milestone);
            if (trackingEventList != null && trackingEventList.size() > 0) {
                for (String str : trackingEventList) {
                    if (str != null) {
                        // Every placeholder is replaced; for example, with a duration of 15000,
                        // "d=__PLAY_DURATION__" becomes "d=15000".
                        str = str.replace("__PLAY_DURATION__", String.valueOf(duration));
                        if (str != null) {
                            NetManager.getInstance().getReporter().report(str);
                        }
                    }
                }
            }
        }
    }

}
