/*
 * Contract for an audio player service, covering source, playback, settings, and listeners for
 * preparation, seeking and state changes. Interface fields are implicitly public static final, so
 * the CODE_ ints and AUDIO_STATE_ strings are constants even though final is not written.
 * AudioListener reports an audio URL, a state string and an int error code together.
 */
package com.cyvenor.diana.remote.open;

import android.media.MediaPlayer;

public interface IDianaAudioPlayer extends IDianaOpenService {

    public static int CODE_OK = 0;
    public static int CODE_UNKNOWN_ERROR = -1;
    public static int CODE_SYSTEM_ERROR = 10001;
    public static int CODE_NET_ERROR = 10002;
    public static int CODE_FILE_ERROR = 10003;
    public static int CODE_FORMAT_ERROR = 10004;

    public static String AUDIO_STATE_WAITING = "Waiting";
    public static String AUDIO_STATE_PLAY = "Play";
    public static String AUDIO_STATE_PAUSE = "Pause";
    public static String AUDIO_STATE_STOP = "Stop";
    public static String AUDIO_STATE_CAN_PLAY = "CanPlay";
    public static String AUDIO_STATE_SEEKING = "Seeking";
    public static String AUDIO_STATE_TIME_UPDATE = "TimeUpdate";
    public static String AUDIO_STATE_SEEKED = "Seeked";
    public static String AUDIO_STATE_ENDED = "Ended";
    public static String AUDIO_STATE_ERROR = "Error";

    boolean isPrepared();

    void setPrepared(boolean isPrepared);

    void setAutoPlay(boolean autoPlay);

    boolean isAutoPlay();

    void setLooping(boolean looping);

    boolean isLooping();

    /**
     * prepare takes the autoplay choice together with a listener that receives either onPrepared
     * or onPrepareError.
     */
    void prepare(boolean autoPlay, OnPreparedListener prepareListener);

    void start();

    void pause();

    boolean isPlaying();

    void stop();

    void release();

    void setVolume(float volume);

    void seekTo(int positionMs);

    long getDuration();

    long getBuffered();

    long getCurrentPosition();

    void setSpeed(float speed);

    float getSpeed();

    void setDataSource(String url);

    String getDataSource();

    void setOnSeekCompleteListener(OnSeekCompleteListener l);

    void setAudioListener(AudioListener audioListener);

    AudioListener getAudioListener();

    void setStartTime(long time);

    long getStartTime();

    public class AudioPlaySetInfo {
        /**
         * Until these fields are set, the defaults mean speed 1, volume 1 and no looping.
         */
        public float speed = 1;
        public float volume = 1;
        public boolean looping = false;
    }

    public interface OnPreparedListener {
        void onPrepared();

        void onPrepareError(Throwable throwable);
    }

    public interface AudioListener {
        void onAudioStateChange(String audioUrl, String state, int errorCode);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }
}
