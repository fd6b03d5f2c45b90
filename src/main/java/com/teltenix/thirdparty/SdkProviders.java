/*
 * Creates one TtBiddingAdapter and one GdtInfoProvider lazily on first request and returns the same object
 * on every later call.
 */
package com.teltenix.thirdparty;

import com.teltenix.thirdparty.toutiao.TtBiddingAdapter;
import com.teltenix.thirdparty.gdt.GdtInfoProvider;

public class SdkProviders {
    private static TtBiddingAdapter toutiaoBidder;
    private static GdtInfoProvider ylhBidder;

    public static TtBiddingAdapter getToutiaoBidder() {
        if (toutiaoBidder == null) {
            toutiaoBidder = new TtBiddingAdapter();
        }
        return toutiaoBidder;
    }

    public static GdtInfoProvider getYlhBidder() {
        if (ylhBidder == null) {
            ylhBidder = new GdtInfoProvider();
        }
        return ylhBidder;
    }
}
