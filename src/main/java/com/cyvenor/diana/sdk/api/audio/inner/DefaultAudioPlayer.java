/*
 * Wraps one Android MediaPlayer behind IDianaAudioPlayer and turns player callbacks and caller
 * requests into named state events ("Waiting", "CanPlay", "Play", "Pause", "Stop", "Seeking",
 * "Ended", "Error", "TimeUpdate") sent to a single AudioListener. The usual order is
 * setDataSource, which resets the player and clears the playback flags, then prepare (sync or
 * async), which marks the player prepared, then start. If start runs before prepare, it sets the
 * source again, prepares by itself and plays once ready. realPlay either resumes in place or seeks
 * to startTime and starts when the seek lands. A one-second DianaExTicker emits TimeUpdate during
 * playback, and the ended, stopped and fromError flags decide which path realPlay takes and
 * whether a completion is reported.
 */
package com.cyvenor.diana.sdk.api.audio.inner;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.text.TextUtils;

import com.cyvenor.diana.remote.open.IDianaAudioPlayer;
import com.cyvenor.diana.sdk.utils.DianaExTicker;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;

import java.io.IOException;

/**
 * AudioPlayer API
 */
public class DefaultAudioPlayer implements IDianaAudioPlayer {

    private static final String TAG = "audioPlay";

    private final String mPlayerId;
    private MediaPlayer mPlayer;
    private AudioListener audioListener;
    /**
     * Starts true so the first realPlay takes the fresh-start path that seeks to startTime.
     * realPlay sets it false, and completion or a new data source sets it true again.
     */
    private boolean ended = true;
    /**
     * Set by the error listener and cleared by the completion listener, so the completion that
     * follows an unhandled error does not also report "Ended".
     */
    private boolean fromError;
    /**
     * Set by prepare (or its async callback) and cleared by release or a new data source. Most getters return defaults
     * until it is true.
     */
    private volatile boolean prePared;
    /**
     * Position in milliseconds that realPlay seeks to when playback starts fresh, after a stop, an
     * end or a new source.
     */
    private volatile long startTime;
    private volatile String dataSource;
    private volatile boolean isAutoPlay = false;
    private volatile boolean isLooping = false;
    /**
     * Buffered position in milliseconds. For http sources it comes from buffering updates, for
     * other sources from getBuffered.
     */
    private volatile long buffered;
    /**
     * Cached duration in milliseconds. 0 means it has not been read yet, so getDuration asks the
     * player again.
     */
    private volatile long duration;
    /**
     * record idle state for api.start
     */
    private boolean stopped = true;
    /**
     * 请求焦点
     */
    private AudioFocusHelper mAudioHelper;
    /**
     * 每秒回调一次 timeUpdate
     */
    private DianaExTicker mTicker;
    /**
     * Remembers the mode last passed to prepare, so start() prepares again the same way when it
     * has to.
     */
    private boolean asyncPrepare;

    public DefaultAudioPlayer(String playerId) {
        mPlayerId = playerId;
        // The ticker is built before the player exists, so its tick callback checks mPlayer for
        // null.
        initTicker();
        mPlayer = new MediaPlayer();
        mPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build());
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mTicker != null) {
                    mTicker.stop();
                }
                // Callbacks from any MediaPlayer other than the current one are ignored.
                if (mPlayer.equals(mp)) {
                    if (fromError) {
                        fromError = false;
                        return;
                    }
                    MiniLog.i(TAG, String.format("audio player onCompletion"));
                    ended = true;
                    if (audioListener != null) {
                        audioListener.onAudioStateChange("Ended", null, 0);
                    }
                }
            }
        });
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (!mPlayer.equals(mp)) {
                    return;
                }
                // Converts a percentage into milliseconds, for example 40% of a 180000 ms track
                // gives (int)(0.4 * 180000) = 72000.
                buffered = (int) (((float) percent / 100) * mPlayer.getDuration());
                MiniLog.i(TAG, String.format("id:%s, onBufferUpdate percent:%d, buffered:%d, total(s):%d",
                        mPlayerId,
                        percent,
                        buffered,
                        mPlayer.getDuration() / 1000));
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mTicker != null) {
                    mTicker.stop();
                }
                if (!mPlayer.equals(mp)) {
                    return false;
                }
                // Returning false below makes MediaPlayer call onCompletion next, and this flag
                // makes that completion return early.
                fromError = true;
                MiniLog.e(TAG, "onError, what:" + what + ", extra:" + extra + ", playerId:" + mPlayerId);
                if (audioListener != null) {
                    // Checked in this order: "server died" is judged on what, and the network,
                    // file and format cases on extra. Anything else reports code -1.
                    if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                        audioListener.onAudioStateChange(
                                "Error",
                                "media server died",
                                10001);
                    } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT || extra == MediaPlayer.MEDIA_ERROR_IO) {
                        audioListener.onAudioStateChange(
                                "Error",
                                "media network error",
                                10002);
                    } else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {//-1007
                        audioListener.onAudioStateChange(
                                "Error",
                                "media file error",
                                10003);
                    } else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {//-1010 不支持的格式
                        audioListener.onAudioStateChange(
                                "Error",
                                "media format error",
                                10004);
                    } else {
                        audioListener.onAudioStateChange(
                                "Error",
                                "media unknown error",
                                -1);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Any existing ticker is stopped before it is replaced, so two tickers never fire. The new one
     * ticks every 1000 ms and only reports TimeUpdate.
     */
    private void initTicker() {
        if (mTicker != null) {
            mTicker.stop();
        }
        mTicker = new DianaExTicker(1000);
        mTicker.setOnTickListener(new DianaExTicker.onTickListener() {
            @Override
            public void onTick(int cycle) {
                if (mPlayer == null) {
                    return;
                }
                if (audioListener != null) {
                    audioListener.onAudioStateChange("TimeUpdate", "", 0);
                }
            }
        });
    }

    private void pauseTicker() {
        if (mTicker != null) {
            mTicker.pause();
        }
    }

    private void realPlay() {
        if (mPlayer != null) {
            // Audio focus is requested once per instance. Its callbacks are empty, so losing or
            // regaining focus does not pause or resume this player.
            if (mAudioHelper == null) {
                mAudioHelper = new AudioFocusHelper();
                mAudioHelper.requestFocus(ProcessUtils.getContext(), new AudioFocusHelper.AudioListener() {
                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onStart() {
                    }
                });
            }
            // Both flags false means playback was only paused, so it resumes in place and the
            // ticker continues its current run.
            if (!stopped && !ended) {
                mPlayer.start();
                if (audioListener != null) {
                    audioListener.onAudioStateChange("Play", null, 0);
                }
                resumeTicker();
            } else {
                stopped = false;
                ended = false;
                // The fresh path replaces any listener set through setOnSeekCompleteListener.
                // Starting inside the seek callback makes playback begin only after the seek to
                // startTime has landed.
                mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        mp.setOnSeekCompleteListener(null);
                        mPlayer.start();
                        if (audioListener != null) {
                            audioListener.onAudioStateChange("Play", null, 0);
                        }
                        startTicker();
                    }
                });
                // startTime is narrowed to int. With startTime 0, a replay after "Ended" or stop
                // starts from the beginning.
                mPlayer.seekTo((int) startTime);
            }
        }
        MiniLog.d(TAG, String.format("id:%s, realPlay", mPlayerId));
    }

    private void resumeTicker() {
        if (mTicker != null) {
            mTicker.resume();
        }
    }

    private void startTicker() {
        if (mTicker != null) {
            mTicker.start();
        }
    }

    @Override
    public AudioListener getAudioListener() {
        return audioListener;
    }

    @Override
    public long getBuffered() {
        // Non-http sources (no "http" prefix) count as fully buffered once prepared, so buffered
        // becomes the full duration. http sources keep the value from buffering updates.
        if (!TextUtils.isEmpty(dataSource) && !dataSource.startsWith("http")) {
            if (isPrepared()) {
                buffered = mPlayer.getDuration();
            }
        }
        return buffered;
    }

    @Override
    public long getCurrentPosition() {
        if (mPlayer != null && isPrepared()) {
            return mPlayer.getCurrentPosition();
        }
        return 0L;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public long getDuration() {
        if (0 == duration) {
            if (mPlayer != null && isPrepared()) {
                duration = mPlayer.getDuration();
            }
        }
        return duration;
    }

    @Override
    public float getSpeed() {
        float speed = 1.0f;
        if (mPlayer != null && isPrepared()) {
            try {
                // getPlaybackParams can throw in some player states. The error is logged and the
                // default 1.0 is returned.
                speed = mPlayer.getPlaybackParams().getSpeed();
            } catch (Exception e) {
                MiniLog.e(TAG, "" + e.getMessage());
                MiniLog.e(e);
            }
        }
        return speed;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    @Override
    public boolean isLooping() {
        if (mPlayer != null) {
            // Returns the value last passed to setLooping rather than asking the player.
            isPrepared();
        }
        return isLooping;
    }

    @Override
    public boolean isPlaying() {
        if (mPlayer != null) {
            if (isPrepared()) {
                return mPlayer.isPlaying();
            }
        }
        return false;
    }

    @Override
    public boolean isPrepared() {
        return prePared;
    }

    @Override
    public void pause() {
        if (mPlayer != null) {
            // "Pause" is reported only if the player was actually playing, but the ticker is
            // paused either way.
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                if (audioListener != null) {
                    audioListener.onAudioStateChange("Pause", null, 0);
                }
            }
        }
        pauseTicker();
        MiniLog.d(TAG, String.format("id:%s, pause", mPlayerId));
    }

    @Override
    public void prepare(boolean async, OnPreparedListener listener) {
        asyncPrepare = async;
        if (mPlayer != null) {
            try {
                // One-shot listener that removes itself after it fires. It marks the player
                // prepared, reports "CanPlay" and then calls the caller's listener.
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        setPrepared(true);
                        if (audioListener != null) {
                            audioListener.onAudioStateChange("CanPlay", null, 0);
                        }
                        if (listener != null) {
                            listener.onPrepared();
                        }
                        mPlayer.setOnPreparedListener(null);
                    }
                });
                if (audioListener != null) {
                    audioListener.onAudioStateChange("Waiting", null, 0);
                }
                // The synchronous path marks the player prepared as soon as prepare() returns,
                // without waiting for the callback.
                if (async) {
                    mPlayer.prepareAsync();
                } else {
                    mPlayer.prepare();
                    setPrepared(true);
                }
            } catch (Throwable e) {
                MiniLog.e(TAG, String.format("id:%s, prepareErr:%s", mPlayerId, "" + e.getMessage()));
                if (mTicker != null) {
                    mTicker.stop();
                }
                if (listener != null) {
                    listener.onPrepareError(e);
                }
            }
        }
    }

    @Override
    public void release() {
        if (mPlayer != null) {
            // After release the player is nulled. Most methods check for null, but start and
            // setOnSeekCompleteListener do not.
            mPlayer.release();
            setPrepared(false);
            mPlayer = null;
        }
        if (mTicker != null) {
            mTicker.stop();
            mTicker = null;
        }
        if (mAudioHelper != null) {
            // Focus is abandoned, but mAudioHelper is kept, so a later realPlay will not request
            // focus again.
            mAudioHelper.abandonFocus();
        }
        MiniLog.d(TAG, String.format("id:%s, release", mPlayerId));
    }

    @Override
    public void seekTo(int position) {
        if (mPlayer != null) {
            if (audioListener != null) {
                // Only "Seeking" is reported here. Completion reaches the caller only through
                // whatever seek-complete listener is set at that moment.
                audioListener.onAudioStateChange("Seeking", null, 0);
            }
            mPlayer.seekTo(position);
        }
    }

    @Override
    public void setAudioListener(AudioListener audioListener) {
        this.audioListener = audioListener;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
        // Enabling autoplay starts playback at once if nothing is playing, and this may prepare
        // first.
        if (isAutoPlay) {
            if (!isPlaying()) {
                start();
            }
        }
    }

    @Override
    public void setDataSource(String dataSource) {
        MiniLog.d(TAG, String.format("id:%s, setSource:%s", mPlayerId, dataSource));
        if (mPlayer != null) {
            try {
                // Setting the same source again is a no-op, so playback state and the cached
                // duration are kept.
                if (TextUtils.equals(dataSource, this.dataSource)) {
                    MiniLog.i(TAG, "data source is same, return");
                    return;
                }
                // Marking stopped and ended makes the next realPlay seek to startTime. Clearing
                // buffered and duration forces them to be read again for the new source.
                stopped = true;
                ended = true;
                buffered = 0L;
                duration = 0L;
                mPlayer.reset();
                setPrepared(false);
                mPlayer.setDataSource(dataSource);
                // Updated only after the player accepts the source. On failure the old value
                // stays, and the same-source check compares against it.
                this.dataSource = dataSource;
            } catch (Throwable e) {
                MiniLog.e(TAG, String.format("id:%s, setDataSource exp:%s", mPlayerId, e));
                if (audioListener != null) {
                    audioListener.onAudioStateChange(
                            "Error",
                            "media data source error",
                            10003);
                }
            }
        }
    }

    @Override
    public void setLooping(boolean looping) {
        isLooping = looping;
        if (mPlayer != null) {
            mPlayer.setLooping(looping);
        }
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        // realPlay's fresh-start path replaces this listener, and stop clears it.
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (listener != null) {
                    listener.onSeekComplete(mp);
                }
            }
        });
    }

    @Override
    public void setPrepared(boolean prepared) {
        prePared = prepared;
    }

    @Override
    public void setSpeed(float speed) {
        if (mPlayer != null) {
            if (isPrepared()) {
                // Speeds of 0 or less, and any speed set before prepare, are ignored.
                if (speed > 0) {
                    try {
                        mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
                    } catch (Exception e) {
                        MiniLog.e(e);
                    }
                }
            }
        }
    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void setVolume(float volume) {
        if (mPlayer != null) {
            mPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void start() {
        // When unprepared, the player is reset and given the source again before preparing, then
        // realPlay runs in onPrepared. An IOException during prepare is reported as "unknown
        // format" 10004. Other prepare errors are only logged.
        if (!isPrepared()) {
            try {
                // The player is not checked for null on this path, unlike in most other methods.
                mPlayer.reset();
                mPlayer.setDataSource(dataSource);
                prepare(asyncPrepare, new OnPreparedListener() {
                    @Override
                    public void onPrepareError(Throwable t) {
                        MiniLog.e(TAG, String.format("id:%s, prepareErr:%s", mPlayerId, "" + t.getMessage()));
                        if (t instanceof IOException) {
                            if (audioListener != null) {
                                audioListener.onAudioStateChange(
                                        "Error",
                                        "unknown format",
                                        10004);
                            }
                        }
                    }

                    @Override
                    public void onPrepared() {
                        realPlay();
                    }
                });
            } catch (Throwable e) {
                MiniLog.e(TAG, String.format("id:%s, prepareErr:%s", mPlayerId, "" + e.getMessage()));
                if (audioListener != null) {
                    audioListener.onAudioStateChange(
                            "Error",
                            "play error",
                            10004);
                }
            }
        } else {
            realPlay();
        }
    }

    @Override
    public void stop() {
        MiniLog.d(TAG, String.format("id:%s, stop", mPlayerId));
        if (mPlayer != null) {
            // Setting stopped makes the next start take realPlay's fresh path, which seeks to
            // startTime.
            stopped = true;
            // Cleared so that the seek to 0 below does not fire realPlay's listener and restart
            // playback.
            mPlayer.setOnSeekCompleteListener(null);
            // On API 26 and later, SEEK_CLOSEST seeks to the exact position instead of the nearest
            // sync frame.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mPlayer.seekTo(0L, MediaPlayer.SEEK_CLOSEST);
            } else {
                mPlayer.seekTo(0);
            }
            try {
                // Blocks the calling thread for 200 ms after the seek, before "Stop" is reported
                // and the player pauses. An interrupt is swallowed.
                Thread.sleep(200L);
            } catch (Throwable throwable) {
            }
            if (audioListener != null) {
                audioListener.onAudioStateChange("Stop", null, 0);
            }
            // The player is paused at position 0 instead of MediaPlayer.stop(), so it stays
            // prepared and a later start() can go straight to realPlay.
            mPlayer.pause();
            pauseTicker();
        }
    }

}
