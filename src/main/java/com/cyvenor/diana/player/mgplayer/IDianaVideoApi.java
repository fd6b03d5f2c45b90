/*
 * Callback contract through which the player reports its playback events, each call naming the
 * player by videoViewId; DianaVideoPlayer calls it only when an implementation is set.
 */
package com.cyvenor.diana.player.mgplayer;

public interface IDianaVideoApi {
    void reportProgress(int videoViewId, long currentTime, long totalTime);

    void reportCompletion(int videoViewId);

    void reportEndBuffer(int videoViewId);

    void reportPlay(int videoViewId);

    void reportPause(int videoViewId);

    void reportStartBuffer(int videoViewId);

    void reportSeekComplete(int videoViewId);

    void reportMetaData(int videoViewId, int videoWidth, int videoHeight, int videoDuration);

    void reportError(int videoViewId,int originCode, int originExtra);

    void reportFullScreenChanged(int videoViewId, boolean isFullScreen, String type);
}
