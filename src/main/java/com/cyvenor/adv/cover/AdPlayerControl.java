/*
 * Playback settings of a cover: how it is displayed, the ad's duration in seconds, and whether it
 * loops, starts muted and from which position.
 */
package com.cyvenor.adv.cover;

public interface AdPlayerControl {
    void setDisplayMode(int mode);

    void setDuration(int seconds);

    void setPlayOptions(boolean loop, boolean muted, int startPosition);
}
