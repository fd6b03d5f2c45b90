/*
 * Stand-in for a GDT plugin type: a candidate wins when its price reaches its win price.
 */
package com.qq.ads.comm.plugin;

public class BidChecker {

    public static boolean isWinner(BidCandidate bid) {
        return bid.getPrice() > 0 && bid.getPrice() >= bid.getWinPrice();
    }
}
