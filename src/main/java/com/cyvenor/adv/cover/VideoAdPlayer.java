/*
 * Cover that plays an ad's video with a MediaPlayer in a FrameLayout: it prepares the source on
 * start, plays it, reports progress every 300 ms while playing (milliseconds played, milliseconds in all),
 * and reports completion and errors to its CoverCallback.
 */
package com.cyvenor.adv.cover;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.renvivel.mgutil.SourceKitLogger;

public class VideoAdPlayer extends AdCover implements AdPlayerControl, SkippableAdPlayer {
    private static final String TAG = "VideoAdPlayer";

    protected FrameLayout container;
    protected SurfaceView surfaceView;
    protected MediaPlayer player;
    protected String sourceUrl;
    /**
     * When above 0, this replaces the player's own duration as the progress total.
     */
    protected int durationSeconds;
    protected int displayMode;
    protected boolean loop;
    protected boolean muted;
    /**
     * Passed to MediaPlayer.seekTo, so it is in milliseconds.
     */
    protected int startPosition;
    /**
     * The player view, poster and listener of a cover that plays on the host's video view
     * (PreRollCover), and the media file it plays.
     */
    protected com.rallerel.media.widget.MgtvVideoView videoView;
    protected com.teltenix.ads.api.render.MySimpleDraweeView posterView;
    protected CoverListener listener;
    protected com.teltenix.model.VASTMediaFile adSource;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by a pause that arrives while preparing. The prepared listener then stops in PAUSED
     * instead of starting, and a later resume sends the start and ready callbacks that were held
     * back.
     */
    private boolean pauseRequested;
    private final Runnable progressCheck = new Runnable() {
        @Override
        public void run() {
            reportProgress();
        }
    };

    public VideoAdPlayer(Context context) {
        // Builds the views at once; the protected constructor leaves container and surfaceView
        // null until initPlayer is called.
        initPlayer(context);
    }

    /**
     * A cover whose initPlayer the owner calls itself.
     */
    protected VideoAdPlayer() {
    }

    public void setListener(CoverListener listener) {
        this.listener = listener;
    }

    public void setAdSource(com.teltenix.model.VASTMediaFile adSource) {
        this.adSource = adSource;
    }

    public void initPlayer(Context context) {
        container = new FrameLayout(context);
        surfaceView = new SurfaceView(context);
        // The surface can appear before or after the player exists, so each side attaches the
        // display when the other is already there.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
        container.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public View getContainer() {
        return container;
    }

    @Override
    public View getPlayerView() {
        return surfaceView;
    }

    @Override
    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    @Override
    public void setDuration(int seconds) {
        durationSeconds = seconds;
    }

    @Override
    public void setPlayOptions(boolean loop, boolean muted, int startPosition) {
        this.loop = loop;
        this.muted = muted;
        this.startPosition = startPosition;
    }

    /**
     * Plays the source set last; a started player is only resumed.
     */
    @Override
    public void start() {
        // A player exists from startPlayback until destroy, so a second start only resumes.
        if (player != null) {
            resume();
            return;
        }
        startCover(source);
    }

    public boolean startCover(String url) {
        sourceUrl = url;
        startPlayback();
        // Failures are reported through onCoverError instead of this return value.
        return true;
    }

    public void startPlayback() {
        if (sourceUrl == null) {
            // No player is made here, so a later start tries again from the source.
            onPlayError(-1, "no source");
            return;
        }
        try {
            state = STATE_PREPARING;
            pauseRequested = false;
            player = new MediaPlayer();
            player.setLooping(loop);
            // Runs once prepareAsync finishes: the volume is applied now because setMuted may have
            // been called before the player existed, then the seek, then the pause check.
            player.setOnPreparedListener(mp -> {
                if (callback != null) {
                    callback.onCoverPrepared();
                }
                applyVolume();
                if (startPosition > 0) {
                    mp.seekTo(startPosition);
                }
                if (pauseRequested) {
                    state = STATE_PAUSED;
                    if (callback != null) {
                        callback.onCoverPause();
                    }
                    return;
                }
                mp.start();
                // The state is set to playing before the start and ready callbacks, so a listener
                // reading getState sees playing.
                resetState();
                if (callback != null) {
                    callback.onCoverStart();
                    callback.onCoverReady();
                }
                scheduleProgressCheck(300L);
            });
            player.setOnCompletionListener(mp -> onPlaybackEnded());
            // Returning true marks the error handled, so MediaPlayer does not go on to call the
            // completion listener.
            player.setOnErrorListener((mp, what, extra) -> {
                onPlayError(what, String.valueOf(extra));
                return true;
            });
            // When the surface is not valid yet, surfaceCreated attaches it later.
            if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
                player.setDisplay(surfaceView.getHolder());
            }
            player.setDataSource(sourceUrl);
            // This returns at once and the state stays PREPARING until the prepared listener runs.
            player.prepareAsync();
        } catch (Exception e) {
            SourceKitLogger.d(TAG, "start failed " + e);
            // Failures from setDataSource and prepareAsync become error -1; a null message becomes
            // the text "null".
            onPlayError(-1, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Marks the player as playing and tells the callback so.
     */
    public void resetState() {
        state = STATE_PLAYING;
        if (callback != null) {
            callback.onCoverStatus(true, true, false);
        }
    }

    public void scheduleProgressCheck(long delay) {
        handler.removeCallbacks(progressCheck);
        handler.postDelayed(progressCheck, delay);
    }

    private void reportProgress() {
        if (player == null || state != STATE_PLAYING) {
            return;
        }
        // The total is in whole seconds: the player's 15600 ms with no set duration gives 15,
        // reported as 15000, while the position itself stays exact.
        int total = durationSeconds > 0 ? durationSeconds : player.getDuration() / 1000;
        if (callback != null) {
            callback.onCoverProgress(player.getCurrentPosition(), total * 1000);
        }
        // Keeps checking every 300 ms; the check above ends the loop once the state leaves
        // playing.
        scheduleProgressCheck(300L);
    }

    public void onPlaybackEnded() {
        handler.removeCallbacks(progressCheck);
        state = STATE_COMPLETED;
        if (callback != null) {
            callback.onCoverStatus(false, true, true);
            callback.onCoverCompleted();
        }
    }

    private void onPlayError(int code, String message) {
        handler.removeCallbacks(progressCheck);
        // The player is kept after an error and released only by destroy.
        state = STATE_ERROR;
        if (callback != null) {
            callback.onCoverError(adId, code, message);
        }
    }

    @Override
    public void pause() {
        if (player != null && state == STATE_PREPARING) {
            // A MediaPlayer cannot be paused before it is prepared, so only the request is noted.
            pauseRequested = true;
            return;
        }
        if (player != null && state == STATE_PLAYING) {
            player.pause();
            state = STATE_PAUSED;
            handler.removeCallbacks(progressCheck);
            if (callback != null) {
                callback.onCoverPause();
            }
        }
    }

    @Override
    public void resume() {
        if (player != null && state == STATE_PREPARING) {
            // This cancels an earlier pause request, so the prepared listener starts playback
            // normally.
            pauseRequested = false;
        }
        if (player != null && state == STATE_PAUSED) {
            player.start();
            resetState();
            // Still set here only when the pause came during preparing, meaning start and ready
            // were never sent for this playback; they go out now, once.
            if (pauseRequested) {
                pauseRequested = false;
                if (callback != null) {
                    callback.onCoverStart();
                    callback.onCoverReady();
                }
            }
            scheduleProgressCheck(300L);
        }
    }

    @Override
    public void setMuted(boolean muted) {
        // The flag is stored even without a player, so the prepared listener applies it later.
        this.muted = muted;
        applyVolume();
    }

    private void applyVolume() {
        if (player != null) {
            float volume = muted ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    @Override
    public void destroy() {
        handler.removeCallbacks(progressCheck);
        if (player != null) {
            try {
                // release can throw from a bad player state; it is ignored so that the rest of
                // destroy always runs.
                player.release();
            } catch (Exception ignored) {
            }
            player = null;
        }
        state = STATE_IDLE;
        if (callback != null) {
            callback.onCoverDismiss();
        }
    }
}
