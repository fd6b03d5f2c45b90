/*
 * Mixes one music file into outgoing audio through the shared remote audio mixing manager,
 * exposing start, pause, resume, stop, seek and volume controls. Each control call forwards to the
 * manager when it exists and then posts an API-fired platform event to the native layer, with any
 * parameters packed as JSON. The constructor registers this object as the callback of the manager
 * and its music player. Every callback hops onto the main looper before it updates the cached
 * mixer state and notifies the listener. Position comes from the player's extractor, and duration
 * comes from the manager or from the file's media metadata.
 */
package com.qiniu.droid.rtc;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.droid.rtc.core.QNRTCNative;
import com.qiniu.droid.rtc.core.RemoteAudioMixer;
import com.qiniu.droid.rtc.mixer.AudioMixerCallback;
import com.qiniu.droid.rtc.qos.PlatformEvent;
import com.qiniu.droid.rtc.renderer.audio.AudioMixingManager;
import com.qiniu.droid.rtc.utils.JsonUtils;
import com.qiniu.droid.rtc.utils.MediaUtils;
import com.qiniu.droid.rtc.utils.RtcLogger;

import java.io.IOException;

import org.json.JSONObject;

@Deprecated
public class QNAudioMixer implements AudioMixerCallback {
    private final String mMusicPath;

    private final QNAudioMixerListener mAudioMixerListener;

    private final AudioMixingManager mAudioMixingManager;
    private long mDurationUs;
    /**
     * Written only inside runnables posted to the main looper, so state changes and listener calls
     * happen in posting order.
     */
    private volatile QNAudioMixerState mCurrentMixerState;
    private Handler mMainHandler;
    /**
     * Each of these flags makes its getter post its API-fired event only on the first call per
     * instance, so repeated polling does not post it again.
     */
    private boolean mIsGetCurrentPosFired;
    private boolean mIsGetDurationFired;

    public QNAudioMixer(String musicPath, QNAudioMixerListener audioMixerListener) {
        mMusicPath = musicPath;
        mAudioMixerListener = audioMixerListener;
        mAudioMixingManager = RemoteAudioMixer.getInstance();
        mMainHandler = new Handler(Looper.getMainLooper());

        if (mAudioMixingManager != null) {
            // Plain assignment replaces any earlier callback on the shared manager, so only the
            // most recently constructed mixer receives state events.
            mAudioMixingManager.audioMixerCallback = this;
            if (mAudioMixingManager.audioMusicPlayer != null) {
                // If the player is null at construction time, it is not wired to this callback
                // here.
                mAudioMixingManager.audioMusicPlayer.callback = this;
            }
        }
    }

    /**
     * Whether ear monitor is enable
     *
     * @param enabled true: enable ear monitor; false: disable ear monitor
     */
    public void enableEarMonitor(boolean enabled) {
        if (mAudioMixingManager != null) {
            mAudioMixingManager.earMonitorEnabled = enabled;
            // The flag is always stored; output volume switches between earMonitorVolume and
            // playingVolume only when audioOutput exists.
            if (mAudioMixingManager.earMonitorEnabled && mAudioMixingManager.audioOutput != null) {
                mAudioMixingManager.audioOutput.setVolume(mAudioMixingManager.earMonitorVolume);
            } else if (!mAudioMixingManager.earMonitorEnabled && mAudioMixingManager.audioOutput != null) {
                mAudioMixingManager.audioOutput.setVolume(mAudioMixingManager.playingVolume);
            }
        }
    }

    /**
     * Get played time of the mixed music file, unit: microsecond(us)
     */
    public long getCurrentPosition() {
        if (!mIsGetCurrentPosFired) {
            QNRTCNative.postEvent(PlatformEvent.PlatformEventType.APIFired,
                    new PlatformEvent.EventAPIFired(PlatformEvent.EventAPIFired.API.AudioMixerGetCurrentPosition));
            mIsGetCurrentPosFired = true;
        }
        // Returns 0 when no manager, player or extractor exists, for example before the first
        // start.
        if (mAudioMixingManager == null
                || mAudioMixingManager.audioMusicPlayer == null
                || mAudioMixingManager.audioMusicPlayer.extractor == null) {
            return 0L;
        }
        return mAudioMixingManager.audioMusicPlayer.extractor.getSampleTime();
    }

    /**
     * Get the music duration value, unit: microsecond(us)
     */
    public long getDuration() throws IOException {
        if (!mIsGetDurationFired) {
            QNRTCNative.postEvent(PlatformEvent.PlatformEventType.APIFired,
                    new PlatformEvent.EventAPIFired(PlatformEvent.EventAPIFired.API.AudioMixerGetDuration));
            mIsGetDurationFired = true;
        }
        // cache duration value
        if (mDurationUs != 0L) {
            return mDurationUs;
        }

        // The manager's duration is preferred; media metadata is the fallback when the manager is
        // absent or reports 0.
        if (mAudioMixingManager != null && mAudioMixingManager.getDuration() != 0) {
            mDurationUs = mAudioMixingManager.getDuration();
        } else {
            long durationMs;
            // The metadata string is read as milliseconds and scaled by 1000, so "215000" gives
            // 215000000 us; a null string yields 0, and a non-numeric string makes Long.parseLong
            // throw NumberFormatException.
            String durationStr = MediaUtils.getDurationString(mMusicPath);
            if (durationStr != null) {
                durationMs = Long.parseLong(durationStr);
            } else {
                durationMs = 0L;
            }
            mDurationUs = durationMs * 1000L;
        }
        return mDurationUs;
    }

    @Override
    public void onCompleted() {
        // Posting to the main looper means the listener always runs on the main thread, whatever
        // thread reported completion.
        mMainHandler.post(() -> {
            mCurrentMixerState = QNAudioMixerState.COMPLETED;
            if (mAudioMixerListener != null) {
                mAudioMixerListener.onStateChanged(mCurrentMixerState);
            }
        });
    }

    @Override
    public void onError(int code) {
        mMainHandler.post(() -> {
            if (mAudioMixerListener != null) {
                mAudioMixerListener.onError(code);
            }
        });
    }

    @Override
    public void onPaused() {
        mMainHandler.post(() -> {
            mCurrentMixerState = QNAudioMixerState.PAUSED;
            if (mAudioMixerListener != null) {
                mAudioMixerListener.onStateChanged(mCurrentMixerState);
            }
        });
    }

    /**
     * Resume reports nothing, so the state stays PAUSED until the next onPlaying switches it to
     * MIXING.
     */
    @Override
    public void onResumed() {
    }

    /**
     * Preparing produces no state change or listener call.
     */
    @Override
    public void onPreparing() {
    }

    @Override
    public void onPlaying(long postTimeUs, long postSizeUs) {
        mMainHandler.post(() -> {
            // onStateChanged fires only on the transition into MIXING, while onMixing fires for
            // every playing report with postTimeUs.
            if (mCurrentMixerState != QNAudioMixerState.MIXING) {
                mCurrentMixerState = QNAudioMixerState.MIXING;
                if (mAudioMixerListener != null) {
                    mAudioMixerListener.onStateChanged(mCurrentMixerState);
                }
            }
            if (mAudioMixerListener != null) {
                mAudioMixerListener.onMixing(postTimeUs);
            }
        });
    }

    @Override
    public void onStopped() {
        mMainHandler.post(() -> {
            mCurrentMixerState = QNAudioMixerState.STOPPED;
            if (mAudioMixerListener != null) {
                mAudioMixerListener.onStateChanged(mCurrentMixerState);
            }
        });
    }

    /**
     * Pause the music mixing
     */
    public void pause() {
        if (mAudioMixingManager != null) {
            mAudioMixingManager.pause();
        }
        // The event is posted even when no manager exists and nothing was paused.
        QNRTCNative.postEvent(PlatformEvent.PlatformEventType.APIFired,
                new PlatformEvent.EventAPIFired(PlatformEvent.EventAPIFired.API.AudioMixerPause));
    }

    /**
     * Resume the paused music mixing
     */
    public void resume() {
        if (mAudioMixingManager != null) {
            mAudioMixingManager.resume();
        }
        QNRTCNative.postEvent(PlatformEvent.PlatformEventType.APIFired,
                new PlatformEvent.EventAPIFired(PlatformEvent.EventAPIFired.API.AudioMixerResume));
    }

    /**
     * Seeks to a position in the music.
     *
     * @param timeUs The offset in microseconds relative to the start position.
     */
    public void seekTo(long timeUs) {
        // Seeking needs a live player; without one the call does nothing, but the event still
        // records the requested time.
        if (mAudioMixingManager != null && mAudioMixingManager.audioMusicPlayer != null) {
            mAudioMixingManager.audioMusicPlayer.seekTo(timeUs);
        }
        JSONObject extra = new JSONObject();
        JsonUtils.put(extra, "time_us", timeUs);
        QNRTCNative.postEvent(PlatformEvent.PlatformEventType.APIFired,
                new PlatformEvent.EventAPIFired(PlatformEvent.EventAPIFired.API.AudioMixerSeekTo, extra.toString()));
    }

    /**
     * Set the volume of the microphone and the playing volume of the music
     *
     * @param microphoneVolume The microphone volume, scaling factor: 0 - 1.0
     * @param musicVolume      The music volume, scaling factor: 0 - 1.0
     */
    public void setMixingVolume(float microphoneVolume, float musicVolume) {
        if (mAudioMixingManager != null) {
            // Each volume is checked separately: (0.5f, 1.5f) sets the microphone to 0.5, logs a
            // warning and leaves the music volume unchanged. The event records the raw values
            // either way.
            if (microphoneVolume < 0f || microphoneVolume > 1f) {
                RtcLogger.warn("Invalid microphone mixing volume : " + microphoneVolume);
            } else {
                mAudioMixingManager.microphoneVolume = microphoneVolume;
            }
            if (musicVolume < 0f || musicVolume > 1f) {
                RtcLogger.warn("Invalid music mixing volume : " + musicVolume);
            } else {
                mAudioMixingManager.musicVolume = musicVolume;
            }
        }
        JSONObject extra = new JSONObject();
        JsonUtils.put(extra, "microphone_volume", microphoneVolume);
        JsonUtils.put(extra, "music_volume", musicVolume);
        QNRTCNative.postEvent(PlatformEvent.PlatformEventType.APIFired,
                new PlatformEvent.EventAPIFired(PlatformEvent.EventAPIFired.API.AudioMixerSetMixingVolume, extra.toString()));
    }

    /**
     * Set the playing volume of the mixing music
     *
     * @param playingVolume The audio volume, scaling factor: 0 - 1.0
     */
    public void setPlayingVolume(float playingVolume) {
        if (mAudioMixingManager != null) {
            if (playingVolume < 0f || playingVolume > 1f) {
                RtcLogger.warn("Invalid playing volume : " + playingVolume);
            } else {
                mAudioMixingManager.playingVolume = playingVolume;
                // Applied to the output at once only while ear monitor is off; otherwise it is
                // stored and takes effect when enableEarMonitor(false) runs.
                if (!mAudioMixingManager.earMonitorEnabled && mAudioMixingManager.audioOutput != null) {
                    mAudioMixingManager.audioOutput.setVolume(mAudioMixingManager.playingVolume);
                }
            }
        }
        JSONObject extra = new JSONObject();
        JsonUtils.put(extra, "volume", playingVolume);
        QNRTCNative.postEvent(PlatformEvent.PlatformEventType.APIFired,
                new PlatformEvent.EventAPIFired(PlatformEvent.EventAPIFired.API.AudioMixerSetPlayingVolume, extra.toString()));
    }

    /**
     * Start the music mixing
     */
    public void start() {
        // The no-argument form plays the file for one cycle.
        start(1);
    }

    /**
     * Stop playing mixing
     */
    public void stop() {
        if (mAudioMixingManager != null) {
            mAudioMixingManager.stop();
        }
        QNRTCNative.postEvent(PlatformEvent.PlatformEventType.APIFired,
                new PlatformEvent.EventAPIFired(PlatformEvent.EventAPIFired.API.AudioMixerStop));
    }

    /**
     * Start the music mixing
     *
     * @param loopCycles set the playing cycles
     */
    public void start(int loopCycles) {
        if (mAudioMixingManager != null) {
            // The music path given to the constructor is passed again on every start.
            mAudioMixingManager.start(mMusicPath, loopCycles);
        }
        JSONObject extra = new JSONObject();
        JsonUtils.put(extra, "loop_times", loopCycles);
        QNRTCNative.postEvent(PlatformEvent.PlatformEventType.APIFired,
                new PlatformEvent.EventAPIFired(PlatformEvent.EventAPIFired.API.AudioMixerStart, extra.toString()));
    }
}
