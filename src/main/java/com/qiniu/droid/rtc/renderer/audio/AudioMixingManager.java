/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc.renderer.audio;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.qiniu.droid.rtc.mixer.AudioMixerCallback;
import com.qiniu.droid.rtc.utils.RtcLogger;

import org.qnwebrtc.audio.AudioDeviceModule;

/**
 * Mixes a music file into the microphone and plays it back locally. It opens the file, keeps the
 * volumes and the play/pause/stop state, and reports each change to the mixer callback. The
 * stand-in library carries no audio, so no samples are decoded or mixed.
 */
public class AudioMixingManager {
    /** Audio I/O handed to the peer-connection factory; none is opened on this build. */
    public AudioDeviceModule audioDeviceModule;
    public AudioMixerCallback audioMixerCallback;
    public AudioMusicPlayer audioMusicPlayer;
    public AudioOutput audioOutput = new AudioOutput();
    public boolean earMonitorEnabled;
    public float earMonitorVolume = 1f;
    public float playingVolume = 1f;
    public float microphoneVolume = 1f;
    public float musicVolume = 1f;
    private volatile boolean playoutMuted;
    private boolean paused;

    public static class AudioOutput {
        public float volume = 1f;

        public void setVolume(float volume) {
            this.volume = volume;
        }
    }

    /** Reads the music file; position and duration come from its extractor. */
    public static class AudioMusicPlayer {
        public AudioMixerCallback callback;
        public MediaExtractor extractor;
        public final String path;
        public final int loopCycles;
        long durationUs;

        AudioMusicPlayer(String path, int loopCycles) {
            this.path = path;
            this.loopCycles = loopCycles;
        }

        boolean open() {
            try {
                extractor = new MediaExtractor();
                extractor.setDataSource(path);
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (mime != null && mime.startsWith("audio/")) {
                        extractor.selectTrack(i);
                        if (format.containsKey(MediaFormat.KEY_DURATION)) {
                            durationUs = format.getLong(MediaFormat.KEY_DURATION);
                        }
                        return true;
                    }
                }
            } catch (Exception e) {
                RtcLogger.warn("open music " + path + " failed: " + e.getMessage());
            }
            return false;
        }

        public void seekTo(long timeUs) {
            if (extractor != null) {
                extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            }
        }

        void release() {
            if (extractor != null) {
                extractor.release();
                extractor = null;
            }
        }
    }

    public void start(String path, int loopCycles) {
        stop();
        AudioMusicPlayer player = new AudioMusicPlayer(path, loopCycles);
        player.callback = audioMixerCallback;
        audioMusicPlayer = player;
        if (audioMixerCallback != null) {
            audioMixerCallback.onPreparing();
        }
        if (!player.open()) {
            player.release();
            audioMusicPlayer = null;
            if (audioMixerCallback != null) {
                audioMixerCallback.onError(-1);
            }
            return;
        }
        paused = false;
        if (audioMixerCallback != null) {
            audioMixerCallback.onPlaying(0L, 0L);
        }
    }

    public void pause() {
        if (audioMusicPlayer != null && !paused) {
            paused = true;
            if (audioMixerCallback != null) {
                audioMixerCallback.onPaused();
            }
        }
    }

    public void resume() {
        if (audioMusicPlayer != null && paused) {
            paused = false;
            if (audioMixerCallback != null) {
                audioMixerCallback.onResumed();
            }
        }
    }

    public void stop() {
        if (audioMusicPlayer != null) {
            audioMusicPlayer.release();
            audioMusicPlayer = null;
            paused = false;
            if (audioMixerCallback != null) {
                audioMixerCallback.onStopped();
            }
        }
    }

    public long getDuration() {
        return audioMusicPlayer == null ? 0L : audioMusicPlayer.durationUs;
    }

    public void setPlayoutMuted(boolean muted) {
        playoutMuted = muted;
    }

    public boolean isPlayoutMuted() {
        return playoutMuted;
    }

    public void release() {
        stop();
        audioMixerCallback = null;
    }
}
