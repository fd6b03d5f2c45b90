/*
 * Stand-in for a GDT plugin type: an ad that takes part in bidding and names the URLs its win or
 * loss is reported to.
 */
package com.qq.ads.comm.plugin;

public interface BiddingAd {
    String[] getCompetitionWinUrls();

    String[] getCompetitionFailureUrls();
}
