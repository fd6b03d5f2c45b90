/*
 * The playback backend that MgtvPlayerCore drives: the native engine (ImgoMediaPlayerLib) or the system
 * player (SystemPlayerCore), wrapped or not; its callbacks carry the engine's event codes.
 */
package com.rallerel.media.player;

import android.os.Bundle;

import com.rallerel.media.drm.utils.CencDrmTools;

import java.util.Map;
import java.util.UUID;

/**
 * Nested interfaces are implicitly public and static, and every callback that takes mp receives
 * the reporting player, so a handler can tell which player spoke.
 */
public interface NativePlayer {
    interface PlayerErrorHandler {
        /**
         * In SystemPlayerCore this answer becomes MediaPlayer's onError result; a false answer
         * makes Android go on to call the completion callback.
         */
        boolean onError(NativePlayer mp, int what, int extra);

        /** State changes the core reports (DRM, loop switch); handlers that don't follow them ignore them. */
        default void onStateChanged(NativePlayer mp, int state, int extra) {
        }
    }
    interface PlayerInfoHandler { boolean onInfo(NativePlayer mp, int what, int extra); }
    interface PlayerInfoStringHandler { boolean onInfo(NativePlayer mp, int what, String extra); }
    interface FrameImageListener {
        void onGetFrameImageInfo(NativePlayer mp, int what, int extra, String info);
        void onGetFrameImageStatus(NativePlayer mp, int what, int extra);
    }
    interface LoopSwitchListener {
        void onLoopSwitchSourceComplete(NativePlayer mp, String url, int event, int key);
        void onLoopSwitchSourceFail(NativePlayer mp, String url, int event, int key);
        void onLoopSwitchSourceInfo(NativePlayer mp, String url, int event, int key);
    }
    interface SmoothSwitchListener {
        void onSmoothSwitchSourceComplete(NativePlayer mp, int what, int extra, String url);
        void onSmoothSwitchSourceFailed(NativePlayer mp, int what, int extra, String url);
        void onSmoothSwitchSourceInfo(NativePlayer mp, int what, int extra, String url);
    }
    interface DrmPsshListener { void onDrmPsshMap(Map<UUID, CencDrmTools.PSSH> pssh); }
    interface ExtraEventListener { void onExtraEvent(NativePlayer mp, int eventType, Bundle bundle); }
    interface PlayerEventListener { void onPlayerEvent(NativePlayer mp, int what, Bundle bundle); }
    interface SourceFlowListener { void onSourceFlowInfoEvent(NativePlayer mp, int eventType, Bundle bundle); }
    interface SourceNetListener {
        boolean onSourceNetCtrl(NativePlayer mp, int cmd, Bundle bundle);
        void onSourceNetEvent(NativePlayer mp, int eventType, Bundle bundle);
    }
    /**
     * Adds nothing to SourceNetListener, and since setOnSourceNetHandledListener takes the base
     * type, either one can be passed there.
     */
    interface SourceNetHandledListener extends SourceNetListener { }
    /**
     * Likewise adds nothing to SourceFlowListener, which is the type
     * setOnSourceFlowHandledListener takes.
     */
    interface SourceFlowHandledListener extends SourceFlowListener { }
    interface StreamInfoListener { void onStreamInfo(NativePlayer mp, int what, Bundle bundle); }
    interface BufferingTimeoutCallback { boolean onBufferingTimeout(NativePlayer mp, int percent, int how); }
    interface BufferingUpdateCallback { void onBufferingUpdate(NativePlayer mp, int percentage); }
    interface CompletionCallback { void onCompletion(NativePlayer mp, int what, int extra); }
    interface PreparedCallback { void onPrepared(NativePlayer mp); }
    interface RecordVideoCallback {
        void onRecordVideoInfo(NativePlayer mp, int what, int extra);
        void onRecordVideoErr(NativePlayer mp, int what, int extra);
    }
    interface SeekCompleteCallback { void onSeekComplete(NativePlayer mp, int what, int extra); }
    interface SwitchSourceCallback {
        void onSwitchSourceComplete(NativePlayer mp, String url, int what, int extra);
        void onSwitchSourceFailed(NativePlayer mp, String url, int what, int extra);
        void onSwitchSourceInfo(NativePlayer mp, String url, int what, int extra);
    }
    /** Flow events of a source the core hands on to whoever set setFlowCallback. */
    interface PlayerCallback { void onCallback(int what, Bundle bundle); }
    /**
     * SystemPlayerCore always passes sarNum 1 and sarDen 1, because MediaPlayer's size callback
     * gives only width and height.
     */
    interface VideoSizeChangedCallback { void onVideoSizeChanged(NativePlayer mp, int width, int height, int sarNum, int sarDen); }

    void setDataSource(String path) throws java.io.IOException;
    /**
     * SystemPlayerCore rejects this overload with an IOException on every call, so only the path
     * form can load that player.
     */
    void setDataSource(com.rallerel.media.player.libnative.IMGTVMediaDataSource source) throws java.io.IOException;
    /**
     * The switch calls return an int status; SystemPlayerCore answers -1 to this one, to
     * switchVideoSource and to loopSwitchVideoSource without doing anything, so callers need to
     * check the result.
     */
    int smoothSwitchVideoSource(String url, int key, int switchMode, int level, String arg, String tsFlowTag);
    void prepareAsync();
    void start();
    void pause();
    void stop();
    void reset();
    void release();
    /**
     * Takes an int of milliseconds while positions come back as long, so a target past
     * Integer.MAX_VALUE ms, about 24.8 days, cannot be passed.
     */
    void seekTo(int msec);
    boolean isPlaying();
    long getCurrentPosition();
    long getDuration();
    int getVideoWidth();
    int getVideoHeight();
    /**
     * getBufferedPercentage and getBufferingPercent are separate calls, but SystemPlayerCore
     * returns the same last buffering-update percent from both, and derives getBufferedPositionMs
     * from that percent.
     */
    int getBufferedPercentage();
    long getBufferedPositionMs();
    int getBufferingPercent();
    /**
     * SystemPlayerCore returns the last speed set through setPlaybackSpeed rather than reading it
     * back from MediaPlayer, so its value starts at 1.0.
     */
    float getPlaybackSpeed();
    void setPlaybackSpeed(float speed);
    void setVolume(float left, float right);
    void setAudioStreamType(int streamType);
    void setScreenOnWhilePlaying(boolean screenOn);
    void setDisplay(android.view.SurfaceHolder holder);
    /**
     * SystemPlayerCore ignores key in this method and in the keyed setSurface, behaving exactly as
     * the one-argument forms.
     */
    void setDisplay(android.view.SurfaceHolder holder, int key);
    void setSurface(android.view.Surface surface);
    void setSurface(android.view.Surface surface, int key);
    /**
     * SystemPlayerCore always answers false.
     */
    boolean isMediaCodecSWRender();
    int switchVideoSource(String url, int keyInterval, int defaultSource, int keepAlive);
    int loopSwitchVideoSource(String url, int keyInterval, int defaultSource, int key);

    /**
     * Each setter fills one callback slot. In SystemPlayerCore a new call replaces the old
     * listener and null stops forwarding, while the setters from setOnGetFrameImageListener onward
     * are dropped there.
     */
    void setOnPreparedListener(PreparedCallback listener);
    void setOnCompletionListener(CompletionCallback listener);
    void setOnBufferingUpdateListener(BufferingUpdateCallback listener);
    void setOnBufferingTimeoutListener(BufferingTimeoutCallback listener);
    void setOnSeekCompleteListener(SeekCompleteCallback listener);
    void setOnVideoSizeChangedListener(VideoSizeChangedCallback listener);
    void setOnSwitchSourceListener(SwitchSourceCallback listener);
    void setOnRecordVideoListener(RecordVideoCallback listener);
    void setOnErrorListener(PlayerErrorHandler listener);
    void setOnInfoListener(PlayerInfoHandler listener);
    void setOnInfoStringListener(PlayerInfoStringHandler listener);
    void setOnGetFrameImageListener(FrameImageListener listener);
    void setOnLoopSwitchSourceListener(LoopSwitchListener listener);
    void setOnSmoothSwitchSourceListener(SmoothSwitchListener listener);
    void setOnDrmListener(DrmPsshListener listener);
    void setOnPlayerEventListener(PlayerEventListener listener);
    void setOnSourceNetHandledListener(SourceNetListener listener);
    void setOnSourceFlowHandledListener(SourceFlowListener listener);
    void setOnStreamInfoListener(StreamInfoListener listener);
}
