/*
 * A cover that plays in a player view of its own, whose size the ad reports.
 */
package com.cyvenor.adv.cover;

import android.view.View;

public interface SkippableAdPlayer {
    View getPlayerView();
}
