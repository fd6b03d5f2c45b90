/*
 * Process-wide holder for the landing-page click and close tracking of the current ad, plus a
 * source type string that defaults to "vod". updateTracking builds the tracking from a VAST ad,
 * and updateTrackingFromBoot builds it from a boot item. Each call replaces the previous
 * TrackingEvents, so the latest call wins.
 */
package com.teltenix.ads.api;

import com.teltenix.env.AdEnvironment;
import com.teltenix.model.VASTAd;
import com.teltenix.model.VASTFloatAd;
import com.teltenix.net.bean.BootDataItem;
import com.teltenix.net.bean.TrackingEvents;

public class AdTrackingManager {
    private static volatile AdTrackingManager instance;
    private VASTAd vastAd;
    private String sourceType = "vod";
    private TrackingEvents tracking;

    private AdTrackingManager(){};
    public static AdTrackingManager getInstance() {
        if (instance == null) {
            synchronized (AdTrackingManager.class) {
                if (instance == null) {
                    instance = new AdTrackingManager();
                }
            }
        }
        return instance;
    }




    public String getSourceType() {
        return sourceType;
    }

    /**
     * The click and close lists are read twice, once with a null environment and once with
     * AdEnvironment.current(). A VASTFloatAd also passes its delay random time. A null ad is
     * stored in vastAd but leaves the previous tracking in place.
     */
    public void updateTracking(VASTAd vastAd){
        this.vastAd = vastAd;
        if (vastAd instanceof VASTFloatAd){
            tracking = new TrackingEvents(
                    vastAd.getTrackingEventlandClick(null), vastAd.getTrackingEventLandclose(null),
                    vastAd.getTrackingEventlandClick(AdEnvironment.current()), vastAd.getTrackingEventLandclose(AdEnvironment.current()),
                    ((VASTFloatAd)vastAd).getDelayRandTime());
        } else if (vastAd!= null){
            tracking = new TrackingEvents(vastAd.getTrackingEventlandClick(null), vastAd.getTrackingEventLandclose(null),
                    vastAd.getTrackingEventlandClick(AdEnvironment.current()), vastAd.getTrackingEventLandclose(AdEnvironment.current()));
        }
    }

    /**
     * A boot item has only one set of click and close lists, so both environment slots get null. A
     * null item clears the tracking.
     */
    public void updateTrackingFromBoot(BootDataItem bootDataItem) {
        if (bootDataItem != null) {
            tracking = new TrackingEvents(bootDataItem.landClick, bootDataItem.landClose, null, null);
        } else {
            tracking = null;
        }
    }


    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}
