/*
 * Player and screen events that the host sends into an ad loader (notifyEvent) and that loaders
 * report back on failure.
 */
package com.teltenix.ads.api;

public enum AdEvent {
    PAUSE,
    RESUME,
    PAUSEPLAYER,
    RESUMEPLAYER,
    FULLSCREEN,
    HARLFSCREEN,
    FLOAT_MODE,
    NORMAL_MODE,
    PIP_ENTER,
    PIP_QUIT,
    CONTENT_ONEND,
    AD_PLAY_FIRST_FRAME,
    AD_PLAY_END,
    AD_PLAY_ERROR
}
