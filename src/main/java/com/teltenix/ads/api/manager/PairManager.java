/*
 * Pairing of banner ads with the pre-roll of the video playing: a pair request names the banner's
 * tag, its pair ids and which of them to show; listeners get the requests that AdCache passes on.
 */
package com.teltenix.ads.api.manager;

import java.util.ArrayList;

public class PairManager {

    public static class PairRequest {
        public String tag;
        public ArrayList<String> pairIds;
        public int index;
        public boolean playing;
    }

    public interface PairListener {
        void onPairsReceived(PairRequest response);

        void onPairRefresh(PairRequest response);

        void onPreAdPlaying(PairRequest response);
    }
}
