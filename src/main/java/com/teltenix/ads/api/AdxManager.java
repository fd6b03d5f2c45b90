/*
 * Process-wide factory that turns an AdRequestConfig's ad type string into the loader that serves
 * that type. getInstance lazily creates the single instance under a class lock. init stores a
 * Context and calls setup, whose body is empty. createLoader uses only the Context passed to it,
 * not the stored one.
 */
package com.teltenix.ads.api;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.renvivel.mgutil.ActivityUtils;
import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.ads.api.loader.AdRequest;
import com.teltenix.ads.api.loader.BannerAdView;
import com.teltenix.ads.api.loader.BootAdLoader;
import com.teltenix.ads.api.loader.IncentiveAd;
import com.teltenix.ads.api.loader.LoaderInterface;
import com.teltenix.ads.api.loader.VideoAdView;

public class AdxManager {
    private static volatile AdxManager instance;
    private AdxManager() {
        SourceKitLogger.d("Adx","Adx create");
    }
    private Context context;
    public void init(Context context) {
        this.context = context;
        setup();
    }

    public static AdxManager getInstance() {
        if (instance == null) {
            synchronized (AdxManager.class) {
                if (instance == null) {
                    instance = new AdxManager();
                }
            }
        }
        return instance;
    }

    /**
     * Notify, banner and inside-banner types get a BannerAdView. Online and offline-online video
     * types get a VideoAdView. Boot gets a BootAdLoader, incentive gets an IncentiveAd, and any
     * other type gets null. A null ad type throws NullPointerException at the first equals call.
     */
    public LoaderInterface createLoader(@NonNull Context context, AdRequest config) {
        if (config.getAdType().equals("ADS_NOFITY")) {
            return new BannerAdView(context);
        } else if (config.getAdType().equals("ADS_BANNER")) {
            return new BannerAdView(context);
        } else if (config.getAdType().equals("ADS_ONLINE_VIDEO") || config.getAdType().equals("ADS_OFFVIDEO_ONLINE")) {
            return new VideoAdView(context);
        } else if (config.getAdType().equals("ADS_BOOT")) {
            // A boot loader needs an Activity, so when none can be unwrapped from the context no
            // loader is built and null is returned.
            Activity activity = ActivityUtils.unwrapActivity(context);
            if (activity != null) {
                return new BootAdLoader(activity);
            } else {
                return null;
            }
        } else if (config.getAdType().equals("ADS_INTENIVE")) {
            return new IncentiveAd(context);
        } else if ("ADS_TYPE_INSIDE_BANNER".equals(config.getAdType())) {
            return new BannerAdView(context);
        }
        return null;
    }

    private void setup() {
    }


}
