/*
 * The video player an in-player ad plays its creative on.
 */
package com.teltenix.platform;

import android.view.View;

public interface Player {
    void pauseAd();

    void resumeAd();

    View getAdPlayerView();

    void stopAd();
}
