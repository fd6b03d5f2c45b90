/*
 * The player widget: a FrameLayout holding the render view, written from what its users call (the
 * mini-app video bridge, the pre-roll ad cover and the ad SDK). setVideoPath opens the source and
 * prepares it; start before the source is prepared is kept and runs once it is. Playback events reach
 * the IVideoView listeners the users set. It plays through an MgtvMediaPlayer of its player type,
 * whose MgtvPlayerCore drives the engine.
 */
package com.rallerel.media.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.rallerel.media.player.MgtvMediaPlayer;
import com.rallerel.media.player.MgtvPlayerCore;
import com.rallerel.media.player.MgtvPlayerListener;
import com.rallerel.media.player.pragma.DebugLog;
import com.rallerel.media.report.ReportParams;

public class MgtvVideoView extends FrameLayout implements IVideoView {
    private static final String TAG = "MgtvVideoView";

    /** Aspect modes of setAspectRatio: 0 fit inside, 1 fill the view, 3 keep the video's own size. */
    public static final int ASPECT_FIT = 0;
    public static final int ASPECT_FILL = 1;
    /**
     * Any other value lays out like ASPECT_FIT, and ASPECT_ORIGIN also falls back to fitting when
     * the video is larger than the view.
     */
    public static final int ASPECT_ORIGIN = 3;

    /**
     * Passed to each MgtvMediaPlayer this view creates, and fixed for the life of the view.
     */
    private final int playerType;
    private final boolean textureRender;
    /**
     * Created in the constructor and kept as the only child; its surface texture supplies surface.
     */
    private final TextureView renderView;
    /**
     * Non-null only while the texture is available. It is attached to an open player as soon as it
     * appears, and to each new player in openVideo.
     */
    private Surface surface;
    /**
     * Null before setVideoPath, after reset or release, and when the path is null; each new source
     * gets a new instance.
     */
    private MgtvMediaPlayer mediaPlayer;

    private String videoPath;
    /**
     * Sought once the source is prepared; a seekTo made before prepare also stores its target
     * here.
     */
    private int startPosMs;
    /**
     * True only between onPlayerPrepared and stop or releasePlayer; most playback calls do nothing
     * to the player while it is false.
     */
    private boolean prepared;
    private boolean completion;
    /**
     * Records a start that came before prepare, so onPlayerPrepared can run it. pause, stop and
     * releasePlayer clear it.
     */
    private boolean startOnPrepared;
    /**
     * Marks a player that was stopped but not released, so the next start must call prepareAsync
     * before it can play.
     */
    private boolean stopped;
    /**
     * Set by the first-frame info event and cleared together with the player.
     */
    private boolean rendered;
    private int bufferPercent;
    /**
     * Cached at prepare. releasePlayer resets it to 0, but stop does not.
     */
    private int durationMs;
    /**
     * Set at prepare and on each size change. releasePlayer leaves them as they are, so the last
     * known size shapes layout until the next source reports its own.
     */
    private int videoWidth;
    private int videoHeight;
    private int aspectRatio = ASPECT_FIT;
    /**
     * Kept here so that each new player opens at the volume set last.
     */
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private boolean hardwareMode = true;
    private int readDataSourceType;
    /**
     * When true, start does not request audio focus and abandonAudioFocus does not give it up.
     */
    private boolean disableAudioFocus;
    private int frameClockNotifyMs;
    /**
     * Handed to each new player's core in openVideo, so a change takes effect from the next
     * setVideoPath.
     */
    private ReportParams reportParams;

    /**
     * Each listener is null until it is set. The core callbacks read these fields when an event
     * fires, so a listener may be set before or after setVideoPath.
     */
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnPreparedListener onPreparedListener;
    private OnStartListener onStartListener;
    private OnPauseListener onPauseListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnChangeSourceListener onChangeSourceListener;
    private OnUpdateStatusListener onUpdateStatusListener;
    private OnAVPlayListener onAVPlayListener;
    private OnFrameListener onFrameListener;
    private MgtvPlayerListener.OnWarningListener onWarningListener;

    /**
     * Player type 0, texture rendering and managed audio focus.
     */
    public MgtvVideoView(Context context) {
        this(context, 0, true);
    }

    public MgtvVideoView(Context context, int playerType, boolean textureRender) {
        this(context, playerType, textureRender, false);
    }

    public MgtvVideoView(Context context, int playerType, boolean textureRender, boolean disableAudioFocus) {
        super(context);
        this.playerType = playerType;
        this.textureRender = textureRender;
        this.disableAudioFocus = disableAudioFocus;
        renderView = new TextureView(context);
        renderView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                // A new Surface wraps each texture. A player that is already open switches to it;
                // otherwise openVideo attaches it later.
                surface = new Surface(texture);
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                // The player lets go of the surface before it is released, and returning true lets
                // the TextureView release the texture itself.
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(null);
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        // Fills the view at first; onLayout then sizes and centres it.
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Opens path and prepares it; the previous source, if any, is dropped first. */
    public void setVideoPath(String path) {
        // Setting the same path again still reopens it from scratch.
        videoPath = path;
        openVideo();
    }

    public String getVideoPath() {
        return videoPath;
    }

    /** Where playback begins once the source is prepared. */
    public void setStartPosMs(int startPosMs) {
        this.startPosMs = startPosMs;
        // Only a positive value seeks at once. Zero or below is just stored, and before prepare
        // the value waits for onPlayerPrepared.
        if (prepared && startPosMs > 0) {
            mediaPlayer.seekTo(startPosMs);
        }
    }

    private void openVideo() {
        // A source switched while the old one plays stops it: its listeners hear the pause.
        boolean wasPlaying = isPlaying();
        releasePlayer();
        if (wasPlaying) {
            notifyAVPlay(false);
        }
        // A null path leaves the view empty, as reset does, with its listeners and settings kept.
        if (videoPath == null) {
            return;
        }
        // The callbacks below report through player, the instance created here, not through the
        // mediaPlayer field.
        MgtvMediaPlayer player = new MgtvMediaPlayer(getContext(), playerType);
        mediaPlayer = player;
        MgtvPlayerCore core = player.getImgoMediaPlayer();
        // Listeners are wired before setDataSource and prepareAsync, so the prepare callback and
        // early events already have somewhere to go.
        core.setPreparedListener(this::onPlayerPrepared);
        core.setCompletionListener((what, extra) -> {
            // Completion is reported first; then completion is marked and listeners hear a pause.
            // The engine's what and extra are not passed on, because the listener always gets 0,
            // 0.
            player.getReportManager().reportComplete(what, extra);
            completion = true;
            notifyAVPlay(false);
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(0, 0);
            }
            notifyUpdateStatus();
        });
        core.setErrorListener((what, extra) -> {
            player.getReportManager().reportError(what, extra, null);
            DebugLog.e(TAG, "onError what:" + what + " extra:" + extra);
            // The error listener decides whether the error is handled. With none set, false goes
            // back to the core.
            boolean handled = onErrorListener != null && onErrorListener.onError(what, extra);
            notifyUpdateStatus();
            return handled;
        });
        core.setInfoListener((what, extra) -> {
            // The first-frame event sets rendered both here and on the player before the info is
            // passed on.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                rendered = true;
                player.setRendered(true);
            }
            return onInfoListener != null && onInfoListener.onInfo(what, extra);
        });
        // Only the latest percentage is kept, for getTotalBuffering.
        core.setBufferingUpdateListener(percent -> bufferPercent = percent);
        core.setSeekCompleteListener((what, extra) -> {
            // The end of the seek is reported before the listener hears it.
            player.getReportManager().onSeekEnd();
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete();
            }
        });
        core.setVideoSizeChangedListener((width, height) -> {
            videoWidth = width;
            videoHeight = height;
            // A new size triggers a new layout, so onLayout can fit the render view to it.
            requestLayout();
            if (onVideoSizeChangedListener != null) {
                onVideoSizeChangedListener.onVideoSizeChanged(width, height);
            }
        });
        // Engine source switches go to the change-source listener under its own method names:
        // complete becomes success.
        core.setSwitchSourceListener(new MgtvPlayerListener.OnSwitchSourceListener() {
            @Override
            public void onSwitchSourceComplete(String url, int what, int extra) {
                if (onChangeSourceListener != null) {
                    onChangeSourceListener.onChangeSourceSuccess(url, what, extra);
                }
            }

            @Override
            public void onSwitchSourceFailed(String url, int what, int extra) {
                if (onChangeSourceListener != null) {
                    onChangeSourceListener.onChangeSourceFailed(url, what, extra);
                }
            }

            @Override
            public void onSwitchSourceInfo(String url, int what, int extra) {
                if (onChangeSourceListener != null) {
                    onChangeSourceListener.onChangeSourceInfo(url, what, extra);
                }
            }
        });
        core.setWarningListener(new MgtvPlayerListener.OnWarningListener() {
            @Override
            public void onWarning(int what, String extra, String msg, Object data) {
                if (onWarningListener != null) {
                    onWarningListener.onWarning(what, extra, msg, data);
                }
            }

            @Override
            public void onTsSkip(String url, int index, int duration) {
                if (onWarningListener != null) {
                    onWarningListener.onTsSkip(url, index, duration);
                }
            }
        });
        // The order here: report params and stream type, then the source, surface and volume, and
        // prepareAsync last; its completion arrives at onPlayerPrepared.
        try {
            core.setReportParams(reportParams);
            core.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(videoPath);
            if (surface != null) {
                player.setSurface(surface);
            }
            player.setVolume(leftVolume, rightVolume);
            player.prepareAsync();
        } catch (Exception e) {
            DebugLog.e(TAG, "open " + videoPath + " failed: " + e);
            if (onErrorListener != null) {
                onErrorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    private void onPlayerPrepared() {
        prepared = true;
        // Duration and size are cached here; the duration stays after stop.
        durationMs = (int) mediaPlayer.getDuration();
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        // The stored start position is sought before the listener hears of prepare and before any
        // pending start runs.
        if (startPosMs > 0) {
            mediaPlayer.seekTo(startPosMs);
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
        // A start that came before prepare runs now, unless pause or stop cleared it in between.
        if (startOnPrepared) {
            start();
        }
        notifyUpdateStatus();
    }

    public void start() {
        // Without a prepared player, start only records the request, which onPlayerPrepared
        // carries out later.
        if (mediaPlayer == null || !prepared) {
            // A stopped source is prepared again before it can play.
            if (stopped) {
                stopped = false;
                mediaPlayer.prepareAsync();
            }
            startOnPrepared = true;
            return;
        }
        // Cleared first, so that a later prepare does not start playback a second time.
        startOnPrepared = false;
        if (!disableAudioFocus) {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
        // Playing again clears completion, so isCompletion is true only from the end until the
        // next start or prepared seek.
        completion = false;
        mediaPlayer.start();
        if (onStartListener != null) {
            onStartListener.onStart();
        }
        notifyAVPlay(true);
        notifyUpdateStatus();
    }

    public void pause() {
        // Pause always cancels a pending start, even when nothing plays yet: start then pause
        // before prepare leaves the source paused once it is ready.
        startOnPrepared = false;
        // Listeners hear of a pause only when something was actually playing.
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            abandonAudioFocus();
            if (onPauseListener != null) {
                onPauseListener.onPause();
            }
            notifyAVPlay(false);
            notifyUpdateStatus();
        }
    }

    public void stop() {
        startOnPrepared = false;
        if (mediaPlayer != null && prepared) {
            boolean wasPlaying = mediaPlayer.isPlaying();
            mediaPlayer.stop();
            abandonAudioFocus();
            // The player is kept. prepared goes false, and stopped makes the next start call
            // prepareAsync; getDuration still reports the old length.
            prepared = false;
            stopped = true;
            if (wasPlaying) {
                notifyAVPlay(false);
            }
            notifyUpdateStatus();
        }
    }

    /** Back to before setVideoPath: the source is dropped, the settings stay. */
    public void reset() {
        releasePlayer();
        videoPath = null;
        // Cleared so that the old start position does not seek the next source.
        startPosMs = 0;
    }

    /**
     * Unlike reset, release also drops every listener but keeps videoPath; a later setVideoPath
     * still works.
     */
    public void release() {
        releasePlayer();
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onPreparedListener = null;
        onStartListener = null;
        onPauseListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onChangeSourceListener = null;
        onUpdateStatusListener = null;
        onAVPlayListener = null;
        onFrameListener = null;
        onWarningListener = null;
    }

    /**
     * Clears every per-source flag even when there is no player. Video size, volume, aspect mode
     * and start position are left alone.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            abandonAudioFocus();
        }
        prepared = false;
        stopped = false;
        completion = false;
        startOnPrepared = false;
        rendered = false;
        bufferPercent = 0;
        durationMs = 0;
    }

    private void abandonAudioFocus() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (!disableAudioFocus && audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }

    /**
     * When prepared, the seek happens now and completion is cleared. Otherwise the target becomes
     * startPosMs and is sought after the next prepare, including the prepare again after stop.
     */
    public void seekTo(int msec) {
        if (mediaPlayer != null && prepared) {
            completion = false;
            mediaPlayer.seekTo(msec);
        } else {
            startPosMs = msec;
        }
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    /**
     * Returns 0 while nothing is prepared, so after stop the position reads 0 while the duration
     * keeps its value.
     */
    public int getCurrentPosition() {
        return mediaPlayer != null && prepared ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    /** Known from prepare on, and still after stop, until the source is dropped. */
    public int getDuration() {
        return durationMs;
    }

    /** Buffered share of the source, in percent. */
    public int getTotalBuffering() {
        return bufferPercent;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isCompletion() {
        return completion;
    }

    /**
     * The render view is resized in the next layout pass.
     */
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public int getAspectRatio() {
        return aspectRatio;
    }

    /** Hardware decoding on or off; the system player chooses its decoder itself. */
    public void setPlayerHardwareMode(boolean hardwareMode) {
        this.hardwareMode = hardwareMode;
    }

    public boolean isPlayerHardwareMode() {
        return hardwareMode;
    }

    public void setReadDataSourceType(int type) {
        readDataSourceType = type;
    }

    public void setDisableAudioFocus(boolean disable) {
        disableAudioFocus = disable;
    }

    public void setReportParams(ReportParams params) {
        reportParams = params;
    }

    public ReportParams getReportParams() {
        return reportParams;
    }

    public int getPlayerType() {
        return playerType;
    }

    /**
     * The render view is centred. ASPECT_FILL keeps it at the full view; the fitting modes shrink
     * one side to keep the video's proportions.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int childWidth = width;
        int childHeight = height;
        // Until both the video size and the view size are known, the render view fills the view.
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            // ASPECT_ORIGIN keeps the natural size only while it fits; a larger video goes on to
            // the fitting branch.
            if (aspectRatio == ASPECT_ORIGIN && videoWidth <= width && videoHeight <= height) {
                childWidth = videoWidth;
                childHeight = videoHeight;
            } else if (aspectRatio != ASPECT_FILL) {
                // Products are taken in long to compare aspect ratios without division or
                // overflow. Example: a 1080x1920 view with a 1920x1080 video gives 3686400 >
                // 1166400, so the video is wider and its height becomes 1080*1080/1920 = 607.
                if ((long) videoWidth * height > (long) width * videoHeight) {
                    childHeight = (int) ((long) width * videoHeight / videoWidth);
                } else {
                    childWidth = (int) ((long) height * videoWidth / videoHeight);
                }
            }
        }
        // Centres the leftover space; in the example, l is 0 and t is (1920-607)/2 = 656.
        int l = (width - childWidth) / 2;
        int t = (height - childHeight) / 2;
        renderView.layout(l, t, l + childWidth, t + childHeight);
    }

    private void notifyAVPlay(boolean playing) {
        if (onAVPlayListener != null) {
            onAVPlayListener.onAVPauseOrPlay(playing);
        }
    }

    private void notifyUpdateStatus() {
        if (onUpdateStatusListener != null) {
            onUpdateStatusListener.onUpdateStatus();
        }
    }

    @Override
    public void setVideoFrameClockNotifyMs(int clockMs) {
        frameClockNotifyMs = clockMs;
    }

    @Override
    public View getRenderView() {
        return renderView;
    }

    @Override
    public void setOnFrameListener(OnFrameListener listener) {
        onFrameListener = listener;
    }

    @Override
    public boolean isRendered() {
        return rendered;
    }

    @Override
    public void setOnAVPlayListener(OnAVPlayListener listener) {
        onAVPlayListener = listener;
    }

    /**
     * Each setter replaces the previous listener, and null removes it.
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnStartListener(OnStartListener listener) {
        onStartListener = listener;
    }

    public void setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnChangeSourceListener(OnChangeSourceListener listener) {
        onChangeSourceListener = listener;
    }

    public void setOnUpdateStatusListener(OnUpdateStatusListener listener) {
        onUpdateStatusListener = listener;
    }

    public void setOnWarningListener(MgtvPlayerListener.OnWarningListener listener) {
        onWarningListener = listener;
    }
}
