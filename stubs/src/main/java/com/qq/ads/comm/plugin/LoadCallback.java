/*
 * Stand-in for a GDT plugin type: the host of a bidding round, which creates each candidate's ad,
 * starts its bid and takes the winner.
 */
package com.qq.ads.comm.plugin;

public interface LoadCallback<T> {
    T createAd(BidCandidate bid);

    void startBidding(T ad, int type);

    void onBiddingFinished(AbstractLoader<T> loader, T winner, BidCandidate winnerBid);
}
