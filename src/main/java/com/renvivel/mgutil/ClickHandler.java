/*
 * Follows a tap on an ad's creative: the ad's click-through URL is an APK to download, or a page
 * opened in CustomWebActivity. isValid tells whether an ad has such a target. ClickCallback hears
 * the answer of a confirmation asked before leaving.
 */
package com.renvivel.mgutil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.renvivel.brower.CustomWebActivity;
import com.renvivel.tracker.ClickTracker;
import com.teltenix.ads.api.AwayAppType;
import com.teltenix.model.VASTAd;

public class ClickHandler<T> {
    public interface ClickCallback {
        void onConfirm();

        void onCancel();
    }

    private final Context context;
    private final T data;

    public ClickHandler(Context context, View view, T data) {
        this.context = context;
        this.data = data;
    }

    public boolean isValid(VASTAd ad) {
        return !TextUtils.isEmpty(getClickThrough(ad));
    }

    public void handleClick(ClickPosition position) {
        if (context == null || !(data instanceof VASTAd)) {
            return;
        }
        String url = getClickThrough((VASTAd) data);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (StringUtils.isApk(url)) {
            ClickTracker.getInstance(context).report(String.valueOf(((VASTAd) data).getVastAid()), url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            CustomWebActivity.start(context, url, String.valueOf(((VASTAd) data).getVastAid()), AwayAppType.AWAY_APP_TYPE_NO);
        }
    }

    private static String getClickThrough(VASTAd ad) {
        if (ad == null) {
            return null;
        }
        if (ad.getVideoClick() != null && !TextUtils.isEmpty(ad.getVideoClick().getClickThrough())) {
            return ad.getVideoClick().getClickThrough();
        }
        if (ad.getCurrentMediaFile() != null && ad.getCurrentMediaFile().getVideoClick() != null) {
            return ad.getCurrentMediaFile().getVideoClick().getClickThrough();
        }
        return null;
    }
}
