/*
 * Success callbacks for native loads, delivering either the loaded ad data or a bidding price that
 * is -1 when none was found.
 */
package com.teltenix.ssp;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 文件描述：原生广告listener
 */
@Keep
public interface NativeAdListener extends BasicADListener {
    void onADLoaded(List<NativeADDataRef> adList);

    void onADLoaded(int minBiddingPrice);
}
