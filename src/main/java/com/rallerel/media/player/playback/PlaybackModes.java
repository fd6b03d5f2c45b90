/*
 * Playback modes of a source: normal, or through the data-source protocol with HTTP DNS.
 */
package com.rallerel.media.player.playback;

public class PlaybackModes {
    public enum PlaybackMode {
        NORMAL,
        FREE_HTTP_DNS
    }
}
