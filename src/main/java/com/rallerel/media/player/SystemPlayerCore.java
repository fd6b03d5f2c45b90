/*
 * The system player path: a NativePlayer over android.media.MediaPlayer. The system player's
 * callbacks reach the core's handlers with this player as the source; what only the native engine
 * reports (source switches, frame images, DRM, net and flow events) never fires here, and the
 * switch calls answer -1.
 */
package com.rallerel.media.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.rallerel.media.player.libnative.IMGTVMediaDataSource;

import java.io.IOException;

/**
 * Wraps one MediaPlayer made with the object. Its own MediaPlayer listeners are registered once in
 * the constructor, and they look up the current handler fields when each event arrives.
 */
public class SystemPlayerCore implements NativePlayer {
    /**
     * Never replaced, and a released MediaPlayer cannot be used again, so another playback after
     * release needs a new SystemPlayerCore.
     */
    protected final MediaPlayer mediaPlayer = new MediaPlayer();
    protected final Bundle extras;
    /**
     * Holds the last percent from MediaPlayer's buffering update, 0 to 100. It feeds both percent
     * getters and the buffered position, and reset sets it back to 0.
     */
    private int bufferPercent;
    /**
     * getPlaybackSpeed returns this field rather than a value read from MediaPlayer; it starts at
     * normal speed.
     */
    private float speed = 1.0F;

    /**
     * preparedListener and the other slots the constructor's listeners read stay null until set.
     * Those listeners read them at event time and drop an event whose slot is null.
     */
    private PreparedCallback preparedListener;
    private CompletionCallback completionListener;
    private BufferingUpdateCallback bufferingUpdateListener;
    private BufferingTimeoutCallback bufferingTimeoutListener;
    private SeekCompleteCallback seekCompleteListener;
    private VideoSizeChangedCallback videoSizeChangedListener;
    private SwitchSourceCallback switchSourceListener;
    private RecordVideoCallback recordVideoListener;
    private PlayerErrorHandler errorListener;
    private PlayerInfoHandler infoListener;
    private PlayerInfoStringHandler infoStringListener;

    public SystemPlayerCore() {
        this(null);
    }

    public SystemPlayerCore(Bundle extras) {
        this.extras = extras;
        // Each listener passes this, not the MediaPlayer, so handlers see the NativePlayer they
        // registered with. Because these are registered only once, a setter can change or clear a
        // handler at any time without touching MediaPlayer.
        mediaPlayer.setOnPreparedListener(mp -> {
            if (preparedListener != null) {
                preparedListener.onPrepared(this);
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (completionListener != null) {
                // MediaPlayer's completion carries no codes, so what and extra are both 0; the
                // seek-complete listener below does the same.
                completionListener.onCompletion(this, 0, 0);
            }
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            // Stored before the handler runs, so a handler that calls getBufferedPercentage sees
            // the new value.
            bufferPercent = percent;
            if (bufferingUpdateListener != null) {
                bufferingUpdateListener.onBufferingUpdate(this, percent);
            }
        });
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete(this, 0, 0);
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (videoSizeChangedListener != null) {
                // MediaPlayer reports only width and height, so sarNum and sarDen are fixed at 1
                // and 1.
                videoSizeChangedListener.onVideoSizeChanged(this, width, height, 1, 1);
            }
        });
        // reopened is asked first; if it returns true, the error counts as handled and
        // errorListener is not called. Otherwise the handler's answer decides, and false, which is
        // also the result when no handler is set, lets MediaPlayer go on to call the completion
        // listener.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> reopened(extra)
                || errorListener != null && errorListener.onError(this, what, extra));
        // With no info handler, the event is reported as not handled.
        mediaPlayer.setOnInfoListener((mp, what, extra) ->
                infoListener != null && infoListener.onInfo(this, what, extra));
    }

    /** The native engine may reopen a source that failed to load; the system player never does. */
    protected boolean reopened(int extra) {
        // This is an overridable hook called from the error listener with MediaPlayer's extra
        // code; a subclass that returns true keeps that error from reaching errorListener.
        return false;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        mediaPlayer.setDataSource(path);
    }

    /** The system player reads URLs only. */
    @Override
    public void setDataSource(IMGTVMediaDataSource source) throws IOException {
        // Throws on every call whatever the source, so only setDataSource(String) can load this
        // player.
        throw new IOException("system player reads URLs only");
    }

    @Override
    public int smoothSwitchVideoSource(String url, int key, int switchMode, int level, String arg, String tsFlowTag) {
        // -1 means nothing was switched; switchVideoSource and loopSwitchVideoSource give the same
        // answer.
        return -1;
    }

    @Override
    public void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }

    @Override
    public void reset() {
        // Cleared before MediaPlayer.reset so the next source does not report the old source's
        // buffering.
        bufferPercent = 0;
        mediaPlayer.reset();
    }

    @Override
    public void release() {
        mediaPlayer.release();
    }

    @Override
    public void seekTo(int msec) {
        mediaPlayer.seekTo(msec);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public int getBufferedPercentage() {
        return bufferPercent;
    }

    @Override
    public long getBufferedPositionMs() {
        // Multiplies before dividing so integer division keeps precision. A 120000 ms duration at
        // 25 percent gives 120000 * 25 / 100 = 30000 ms, whereas dividing 25 by 100 first would
        // give 0. The multiplication is done in long because getDuration returns long.
        return getDuration() * bufferPercent / 100;
    }

    @Override
    public int getBufferingPercent() {
        return bufferPercent;
    }

    @Override
    public float getPlaybackSpeed() {
        return speed;
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        // PlaybackParams exists from API level 23, so this call needs Android 6.0 or later; the
        // stored field is what getPlaybackSpeed returns.
        this.speed = speed;
        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    @Override
    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        mediaPlayer.setAudioStreamType(streamType);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void setDisplay(SurfaceHolder holder, int key) {
        // key is ignored, and the holder is set exactly as in the one-argument form;
        // setSurface(surface, key) does the same.
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setSurface(Surface surface, int key) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public boolean isMediaCodecSWRender() {
        return false;
    }

    @Override
    public int switchVideoSource(String url, int keyInterval, int defaultSource, int keepAlive) {
        return -1;
    }

    @Override
    public int loopSwitchVideoSource(String url, int keyInterval, int defaultSource, int key) {
        return -1;
    }

    @Override
    public void setOnPreparedListener(PreparedCallback listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(CompletionCallback listener) {
        completionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(BufferingUpdateCallback listener) {
        bufferingUpdateListener = listener;
    }

    @Override
    public void setOnBufferingTimeoutListener(BufferingTimeoutCallback listener) {
        bufferingTimeoutListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(SeekCompleteCallback listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(VideoSizeChangedCallback listener) {
        videoSizeChangedListener = listener;
    }

    @Override
    public void setOnSwitchSourceListener(SwitchSourceCallback listener) {
        switchSourceListener = listener;
    }

    @Override
    public void setOnRecordVideoListener(RecordVideoCallback listener) {
        recordVideoListener = listener;
    }

    @Override
    public void setOnErrorListener(PlayerErrorHandler listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(PlayerInfoHandler listener) {
        infoListener = listener;
    }

    @Override
    public void setOnInfoStringListener(PlayerInfoStringHandler listener) {
        infoStringListener = listener;
    }

    /**
     * The listener passed to this setter and to each one after it is dropped and never called.
     */
    @Override
    public void setOnGetFrameImageListener(FrameImageListener listener) {
    }

    @Override
    public void setOnLoopSwitchSourceListener(LoopSwitchListener listener) {
    }

    @Override
    public void setOnSmoothSwitchSourceListener(SmoothSwitchListener listener) {
    }

    @Override
    public void setOnDrmListener(DrmPsshListener listener) {
    }

    @Override
    public void setOnPlayerEventListener(PlayerEventListener listener) {
    }

    @Override
    public void setOnSourceNetHandledListener(SourceNetListener listener) {
    }

    @Override
    public void setOnSourceFlowHandledListener(SourceFlowListener listener) {
    }

    @Override
    public void setOnStreamInfoListener(StreamInfoListener listener) {
    }
}
