/*
 * Creates one ToutiaoBidder and one YlhBidder lazily on first request and returns the same object
 * on every later call.
 */
package com.teltenix.thirdparty;

import com.teltenix.thirdparty.toutiao.ToutiaoBidder;
import com.teltenix.thirdparty.ylh.YlhBidder;

public class SdkProviders {
    private static ToutiaoBidder toutiaoBidder;
    private static YlhBidder ylhBidder;

    public static ToutiaoBidder getToutiaoBidder() {
        if (toutiaoBidder == null) {
            toutiaoBidder = new ToutiaoBidder();
        }
        return toutiaoBidder;
    }

    public static YlhBidder getYlhBidder() {
        if (ylhBidder == null) {
            ylhBidder = new YlhBidder();
        }
        return ylhBidder;
    }
}
