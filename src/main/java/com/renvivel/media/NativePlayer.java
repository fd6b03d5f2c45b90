/*
 * The player of an ad as its controls drive it: start, pause, resume, stop, its state, and its
 * volume. setVolume keeps the level and tells onVolumeChanged the new and the previous one;
 * close ends the ad the way its completion does.
 */
package com.renvivel.media;

public abstract class NativePlayer {
    private float volume = 0f;

    public abstract void start();

    public abstract void pause();

    public abstract void resume();

    public abstract void stop();

    public abstract boolean isPrepared();

    public abstract boolean isPlaying();

    public abstract void onCompletion();

    public abstract void onVolumeChanged(float volume, float preVolume);

    public void setVolume(float left, float right) {
        float previous = volume;
        volume = Math.max(left, right);
        onVolumeChanged(volume, previous);
    }

    public boolean isMute() {
        return volume == 0f;
    }

    public void close() {
        onCompletion();
    }
}
