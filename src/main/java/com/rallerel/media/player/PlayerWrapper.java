/*
 * A NativePlayer that hands every call to the player it wraps. MgtvPlayerCore wraps non-FFmpeg
 * players in it when asked, and getActivePlayer unwraps it through getInnerPlayer so engine-only
 * features still reach the engine.
 */
package com.rallerel.media.player;

/**
 * Holds no state besides the wrapped player and changes no argument or result, so callers see the
 * inner player's behavior. Only the object identity differs, and instanceof checks against the
 * backend's class fail on the wrapper.
 */
public class PlayerWrapper implements NativePlayer {
    /**
     * Set once in the constructor and never replaced, so one wrapper serves one backend for its
     * whole life.
     */
    private final NativePlayer inner;

    /**
     * inner is not checked for null; a null one makes every later call throw NullPointerException.
     */
    public PlayerWrapper(NativePlayer inner) {
        this.inner = inner;
    }

    /**
     * Unwraps one level only, so if inner is itself a PlayerWrapper, the caller has to call this
     * again to reach the backend.
     */
    public NativePlayer getInnerPlayer() {
        return inner;
    }

    /**
     * Exceptions from the inner player pass straight through; nothing here retries or wraps them.
     */
    @Override
    public void setDataSource(String path) throws java.io.IOException {
        inner.setDataSource(path);
    }

    /**
     * With a SystemPlayerCore inside, this always throws IOException, since that player takes
     * paths only.
     */
    @Override
    public void setDataSource(com.rallerel.media.player.libnative.IMGTVMediaDataSource source) throws java.io.IOException {
        inner.setDataSource(source);
    }

    /**
     * Returns the inner player's status unchanged, for example -1 from SystemPlayerCore, which
     * does no switching.
     */
    @Override
    public int smoothSwitchVideoSource(String url, int key, int switchMode, int level, String arg, String tsFlowTag) {
        return inner.smoothSwitchVideoSource(url, key, switchMode, level, arg, tsFlowTag);
    }

    @Override
    public void prepareAsync() {
        inner.prepareAsync();
    }

    @Override
    public void start() {
        inner.start();
    }

    @Override
    public void pause() {
        inner.pause();
    }

    @Override
    public void stop() {
        inner.stop();
    }

    @Override
    public void reset() {
        inner.reset();
    }

    /**
     * The wrapper keeps no released flag, so calls made after this go on to the released inner
     * player, and what happens then is up to that player.
     */
    @Override
    public void release() {
        inner.release();
    }

    /**
     * The same int millisecond limit as the interface applies; nothing is clamped or converted
     * here.
     */
    @Override
    public void seekTo(int msec) {
        inner.seekTo(msec);
    }

    @Override
    public boolean isPlaying() {
        return inner.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return inner.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return inner.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return inner.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return inner.getVideoHeight();
    }

    @Override
    public int getBufferedPercentage() {
        return inner.getBufferedPercentage();
    }

    @Override
    public long getBufferedPositionMs() {
        return inner.getBufferedPositionMs();
    }

    @Override
    public int getBufferingPercent() {
        return inner.getBufferingPercent();
    }

    /**
     * Reads the speed from the inner player each time and caches nothing, so the result stays in
     * step with calls made directly on the inner player.
     */
    @Override
    public float getPlaybackSpeed() {
        return inner.getPlaybackSpeed();
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        inner.setPlaybackSpeed(speed);
    }

    @Override
    public void setVolume(float left, float right) {
        inner.setVolume(left, right);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        inner.setAudioStreamType(streamType);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        inner.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setDisplay(android.view.SurfaceHolder holder) {
        inner.setDisplay(holder);
    }

    /**
     * key is passed on as is; whether it matters depends on the inner player, and SystemPlayerCore
     * ignores it.
     */
    @Override
    public void setDisplay(android.view.SurfaceHolder holder, int key) {
        inner.setDisplay(holder, key);
    }

    @Override
    public void setSurface(android.view.Surface surface) {
        inner.setSurface(surface);
    }

    @Override
    public void setSurface(android.view.Surface surface, int key) {
        inner.setSurface(surface, key);
    }

    @Override
    public boolean isMediaCodecSWRender() {
        return inner.isMediaCodecSWRender();
    }

    @Override
    public int switchVideoSource(String url, int keyInterval, int defaultSource, int keepAlive) {
        return inner.switchVideoSource(url, keyInterval, defaultSource, keepAlive);
    }

    @Override
    public int loopSwitchVideoSource(String url, int keyInterval, int defaultSource, int key) {
        return inner.loopSwitchVideoSource(url, keyInterval, defaultSource, key);
    }

    /**
     * Listeners are registered on the inner player without wrapping, so the mp each callback
     * receives is whatever the inner player passes. SystemPlayerCore passes itself, not this
     * wrapper, so a handler that compares mp to the wrapper will not match.
     */
    @Override
    public void setOnPreparedListener(PreparedCallback listener) {
        inner.setOnPreparedListener(listener);
    }

    @Override
    public void setOnCompletionListener(CompletionCallback listener) {
        inner.setOnCompletionListener(listener);
    }

    @Override
    public void setOnBufferingUpdateListener(BufferingUpdateCallback listener) {
        inner.setOnBufferingUpdateListener(listener);
    }

    @Override
    public void setOnBufferingTimeoutListener(BufferingTimeoutCallback listener) {
        inner.setOnBufferingTimeoutListener(listener);
    }

    @Override
    public void setOnSeekCompleteListener(SeekCompleteCallback listener) {
        inner.setOnSeekCompleteListener(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(VideoSizeChangedCallback listener) {
        inner.setOnVideoSizeChangedListener(listener);
    }

    @Override
    public void setOnSwitchSourceListener(SwitchSourceCallback listener) {
        inner.setOnSwitchSourceListener(listener);
    }

    @Override
    public void setOnRecordVideoListener(RecordVideoCallback listener) {
        inner.setOnRecordVideoListener(listener);
    }

    @Override
    public void setOnErrorListener(PlayerErrorHandler listener) {
        inner.setOnErrorListener(listener);
    }

    @Override
    public void setOnInfoListener(PlayerInfoHandler listener) {
        inner.setOnInfoListener(listener);
    }

    @Override
    public void setOnInfoStringListener(PlayerInfoStringHandler listener) {
        inner.setOnInfoStringListener(listener);
    }

    @Override
    public void setOnGetFrameImageListener(FrameImageListener listener) {
        inner.setOnGetFrameImageListener(listener);
    }

    @Override
    public void setOnLoopSwitchSourceListener(LoopSwitchListener listener) {
        inner.setOnLoopSwitchSourceListener(listener);
    }

    @Override
    public void setOnSmoothSwitchSourceListener(SmoothSwitchListener listener) {
        inner.setOnSmoothSwitchSourceListener(listener);
    }

    @Override
    public void setOnDrmListener(DrmPsshListener listener) {
        inner.setOnDrmListener(listener);
    }

    @Override
    public void setOnPlayerEventListener(PlayerEventListener listener) {
        inner.setOnPlayerEventListener(listener);
    }

    @Override
    public void setOnSourceNetHandledListener(SourceNetListener listener) {
        inner.setOnSourceNetHandledListener(listener);
    }

    @Override
    public void setOnSourceFlowHandledListener(SourceFlowListener listener) {
        inner.setOnSourceFlowHandledListener(listener);
    }

    /**
     * As with every setter here, a listener that the inner player ignores, such as this one on
     * SystemPlayerCore, is silently dropped.
     */
    @Override
    public void setOnStreamInfoListener(StreamInfoListener listener) {
        inner.setOnStreamInfoListener(listener);
    }
}
