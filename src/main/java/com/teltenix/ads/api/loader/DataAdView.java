/*
 * Generic holder for one VAST ad of type DATA that relays render events to a VastAdListener,
 * passing the ad along with them. setAd stores the ad and derives adId from its original target
 * URI. notifyError both sends the ad's error tracking URLs and reports the failure to the
 * listener. Every notify method skips the listener call while listener is null.
 */
package com.teltenix.ads.api.loader;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.StringUtils;
import com.teltenix.model.VASTAd;
import com.teltenix.net.NetManager;
import com.teltenix.ssp.AdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class DataAdView<DATA extends VASTAd> extends AdRenderer {
    /**
     * Weak, so getActivity gives null before setActivity and after the activity is collected.
     */
    private WeakReference<Activity> activityRef;
    private DATA ad;
    /**
     * Empty until setAd finds an id, and reset to empty when setAd receives null.
     */
    private String adId = "";
    protected VastAdListener<DATA> listener;

    public void notifyAdComplete(boolean isComplete) {
        if (listener != null)
            this.listener.onAdComplete(getAd(), isComplete);
    }

    /**
     * onStart is sent before onImpSuccess, both with the current ad.
     */
    public void notifyShown() {
        notifyStart();
        if (this.listener != null)
            this.listener.onImpSuccess(getAd());
    }

    public void notifyClick() {
        if (this.listener != null)
            this.listener.onClick(getAd());
    }

    public Activity getActivity() {
        if (activityRef == null) return null;
        return activityRef.get();
    }

    public DATA getAd() {
        return this.ad;
    }

    public void onVisibilityChanged(boolean isVisibleToUser, boolean isGone) {
    }

    public void notifyRequestSuccess() {
        if (this.listener != null)
            this.listener.onRequestSuccess(getAd());
    }

    public String getAdId() {
        return this.adId;
    }

    /**
     * Starts loading the ad from its network; the loader that picked this view calls it.
     */
    public void loadAd() {
    }

    /**
     * Drops the loaded ad.
     */
    public void onDestroy() {
    }

    /**
     * Shows the loaded ad.
     */
    public void render(ViewGroup container) {
    }

    /**
     * The loader's show reaches render, its release reaches onDestroy.
     */
    @Override
    public void onViewAttached(ViewGroup viewGroup) {
        render(viewGroup);
    }

    @Override
    public void onResumeAd() {
        onDestroy();
    }

    /**
     * The sub error code and message win when the sub code is non-zero. For sub code 0 and top
     * code 1001, the code 1001 and the top-level message are reported. A null error skips the
     * reporting and is still passed to onFail.
     */
    public void notifyError(AdError error) {
        if (error != null) {
            error.setSource(getSourceType());
            int errorCode = error.getSubErrorCode();
            String msg = error.getSubErrorMsg();
            if (errorCode == 0) {
                errorCode = error.getErrorCode();
                msg = error.getErrorMsg();
            }
            reportErrors(getAd(), errorCode, msg);
        }
        if (this.listener != null)
            this.listener.onFail(error);
    }

    public void notifyHasAd(boolean isForce) {
        if (this.listener != null)
            this.listener.onHasAd(isForce);
    }

    private void notifyStart() {
        if (this.listener != null)
            this.listener.onStart(getAd());
    }

    public void notifyClose(boolean isDetach) {
        if (this.listener != null)
            this.listener.onClose(getAd(), isDetach);
    }

    /**
     * Gives an empty string for a null or empty URI; otherwise it gives whatever
     * StringUtils.getQueryParam returns for the id key.
     */
    private String extractId(String targetUri) {
        if (TextUtils.isEmpty(targetUri)) return "";
        return StringUtils.getQueryParam(targetUri, "id");
    }

    public abstract String getSourceType();

    /**
     * Same token substitution as BaseAdView.reportErrors but for a DATA ad; nothing is sent when
     * the ad has no error templates.
     */
    public void reportErrors(DATA channelAd, int errorCode, String errorMsg) {
        if (null != channelAd) {
            if (channelAd.getErrors() != null && channelAd.getErrors().size() > 0) {
                List<String> errors = channelAd.getErrors();
                List<String> errorsFinal = new ArrayList<>();

                for (String error : errors) {
                    SourceKitLogger.d("mgmi", "reportErrors url=" + error);
                    error = error.replace("[ERRORCODE]", String.valueOf(errorCode));
                    error = error.replace("[ERRORMSG]", errorMsg == null ? "null" : StringUtils.urlEncode(errorMsg));
                    error = error.replace("[ERRORURL]", StringUtils.urlEncode(channelAd.getVastTargetURI()));
                    errorsFinal.add(error);

                }
                if (errorsFinal != null && errorsFinal.size() > 0)
                    NetManager.getInstance().getReporter().reportUrls(errorsFinal);
            }
        }

    }

    public void setAd(DATA ad) {
        this.ad = ad;
        this.adId = (ad == null ? "" : extractId(ad.getOrginTargetURI()));
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }
}
