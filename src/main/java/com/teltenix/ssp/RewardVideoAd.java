/*
 * Loads and runs a rewarded video ad by passing every step to an IncentiveAdController. loadAd
 * must be called first, because showAd, resume, pause and finish do nothing until it has created
 * the controller.
 */
package com.teltenix.ssp;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.thirdparty.IncentiveAdController;

import java.lang.ref.WeakReference;

@Keep
public class RewardVideoAd implements BaseAdListener<IncentiveListener> {
    /**
     * Held weakly so the ad does not keep the activity alive; if the activity has been collected,
     * loadAd passes null to the controller.
     */
    private final WeakReference<Activity> activityWeakReference;
    private IncentiveAdController mIncentiveUnionAd;

    public RewardVideoAd(@NonNull Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void loadAd(AdSlotInfo adSlotInfo, ViewGroup adContainer, IncentiveListener iAdListener) {
        SourceKitLogger.i("mgmiad", "load");
        // Each call builds a new controller and replaces the previous one without stopping it.
        mIncentiveUnionAd = new IncentiveAdController(activityWeakReference.get(), adSlotInfo, adContainer, iAdListener);
        mIncentiveUnionAd.loadAd();
    }

    @Override
    public void showAd() {
        SourceKitLogger.i("mgmiad", "show");

        if (mIncentiveUnionAd != null) {
            mIncentiveUnionAd.showAd();
        }
    }


    @Override
    public void resume() {

        SourceKitLogger.i("mgmiad", "onResume");
        if (mIncentiveUnionAd != null) {
            mIncentiveUnionAd.resumeAd();
        }
    }

    @Override
    public void pause() {
        SourceKitLogger.i("mgmiad", "onPause");
        if (mIncentiveUnionAd != null) {
            mIncentiveUnionAd.pauseAd();
        }
    }

    @Override
    public void finish() {
        SourceKitLogger.i("mgmiad", "finish");
        if (mIncentiveUnionAd != null) {
            mIncentiveUnionAd.stopAd();
        }
    }

}
