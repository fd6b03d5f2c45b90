package com.teltenix.ads.api.support;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.teltenix.model.VASTAd;
import com.teltenix.model.VASTChannelAd;

import java.util.List;

/**
 * Static predicates on the source and creative style of VAST ads.
 */
public class AdSourceChecks {

    /**
     * Return whether the given ad originated from ylh or toutiao.
     *
     * @param mAd VAST ad metadata.
     * @return {@code true} when the ad source is either ylh or toutiao.
     */
    public static boolean isYlhOrToutiaoAd(VASTAd mAd) {
        // A null ad or an empty adFrom short-circuits to false before any equals call. The match
        // is exact and case-sensitive, so "ylh" passes while "YLH" or "ylh " does not.
        return mAd != null
                && !TextUtils.isEmpty(mAd.getAdFrom())
                && (mAd.getAdFrom().equals("ylh") || mAd.getAdFrom().equals("toutiao"));
    }

    /**
     * Returns whether adfrom is ylh or toutiao.
     *
     * @param mAd VAST ad metadata.
     * @return {@code true} when the ad source is either ylh or toutiao.
     */
    public static boolean isYlhOrToutiaoAdFrom(VASTAd mAd) {
        // Applies the same test as isYlhOrToutiaoAd, so both return the same result for any ad.
        return mAd != null
                && !TextUtils.isEmpty(mAd.getAdFrom())
                && (mAd.getAdFrom().equals("ylh") || mAd.getAdFrom().equals("toutiao"));
    }

    /**
     * Returns whether the URL contains the ylh SDK scheme.
     *
     * @param url Remote URL or resource address.
     * @return {@code true} when the URL contains {@code sdk://ylh}.
     */
    public static boolean isYlhUrl(String url) {
        return !TextUtils.isEmpty(url)
                && url.contains("sdk://ylh");
    }

    /**
     * Returns whether the current static resource has style 12 or 17.
     *
     * @param channelAd In-memory channel ad structure.
     * @return {@code true} when the style is 12 or 17.
     */
    public static boolean isStyle12Or17(VASTChannelAd channelAd) {
        // Styles are compared as text, so "12" matches but "012" or " 12" does not. The static
        // resource is fetched again for each comparison.
        return channelAd != null
                && channelAd.getCurrentStaticResource() != null
                && !TextUtils.isEmpty(channelAd.getCurrentStaticResource().getStyle())
                && ("17".equals(channelAd.getCurrentStaticResource().getStyle())
                || "12".equals(channelAd.getCurrentStaticResource().getStyle()));
    }

    /**
     * Returns whether the current static resource has style 6, 7, 9 or 20.
     *
     * @param channelAd In-memory channel ad structure.
     * @return {@code true} when the style is 6, 7, 9 or 20.
     */
    public static boolean isStyle6Or7Or9Or20(VASTChannelAd channelAd) {
        return channelAd != null
                && channelAd.getCurrentStaticResource() != null
                && !TextUtils.isEmpty(channelAd.getCurrentStaticResource().getStyle())
                && ("7".equals(channelAd.getCurrentStaticResource().getStyle())
                || "9".equals(channelAd.getCurrentStaticResource().getStyle())
                || "6".equals(channelAd.getCurrentStaticResource().getStyle())
                || "20".equals(channelAd.getCurrentStaticResource().getStyle()));
    }

    /**
     * Returns whether the first item's current static resource has style 6.
     *
     * @param channelAdList List of in-memory channel ad structures.
     * @return {@code true} when the first item has style 6.
     */
    public static boolean isFirstItemStyle6(@NonNull List<VASTChannelAd> channelAdList) {
        // @NonNull is only a hint, and a null or empty list still yields false. Only index 0 is
        // inspected, so a list styled ["9", "6"] gives false.
        return channelAdList != null && channelAdList.size() > 0
                && channelAdList.get(0) != null
                && channelAdList.get(0).getCurrentStaticResource() != null
                && !TextUtils.isEmpty(channelAdList.get(0).getCurrentStaticResource().getStyle())
                && "6".equals(channelAdList.get(0).getCurrentStaticResource().getStyle());
    }

    /**
     * Returns whether the URL contains the toutiao SDK scheme.
     *
     * @param url Remote URL or resource address.
     * @return {@code true} when the URL contains {@code sdk://toutiao}.
     */
    public static boolean isToutiaoUrl(String url) {
        return !TextUtils.isEmpty(url)
                && url.contains("sdk://toutiao");
    }

    /**
     * Returns whether the URL contains the ylh or the toutiao SDK scheme.
     *
     * @param url Remote URL or resource address.
     * @return {@code true} when either {@link #isYlhUrl} or {@link #isToutiaoUrl} holds.
     */
    public static boolean isYlhOrToutiaoUrl(String url) {
        // The ylh check runs first, and the toutiao check runs only when it fails.
        return isYlhUrl(url) || isToutiaoUrl(url);
    }
}
