/*
 * Wraps a swappable BasePlayer backend, by default the native ImgoMediaPlayerLib, and keeps the
 * playback state, listeners and settings that every call shares. Most feature methods fetch the
 * active player through getActivePlayer and forward only when it is the native library; with any
 * other backend they do nothing. openSource and the switch methods reset switch state before
 * asking the player to change source, and in p2p mode they prefer the proxy address. Re-preparing
 * on another player type follows a fixed order: pause, detach the display, reset, restore
 * settings, set the source, attach a surface, then prepareAsync. Failures go to errorListener, and
 * its return value becomes the method's result. Snapshots come from the render view when one can
 * supply them, and from the native decoder otherwise.
 */
package com.rallerel.media.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.Nullable;
import com.rallerel.media.p2p.IP2pTask;
import com.rallerel.media.player.libnative.ImgoMediaPlayerLib;
import com.rallerel.media.player.mode.PlayModeManager;
import com.rallerel.media.player.pragma.DebugLog;
import com.rallerel.media.player.pragma.PlayerConfig;
import com.rallerel.media.player.render.SurfaceRenderView;
import com.rallerel.media.player.render.TextureRenderView;
import com.rallerel.media.player.smooth.SmoothMediaSource;
import com.rallerel.media.player.utils.PreferencesUtil;
import com.rallerel.media.player.utils.StringUtil;
import com.rallerel.media.player.utils.SurfaceViewUtil;
import com.rallerel.media.report.PlayerReportManager;
import com.rallerel.media.report.ReportParams;
import com.rallerel.media.report.util.DeviceInfo;

import java.io.IOException;
import java.security.InvalidParameterException;

public class MgtvPlayerCore
{
    public PlayerReportManager reportHelper;
    public MgtvMediaPlayer mediaPlayer;
    public int videoWidth, videoHeight; // 视频的宽高
    public MgtvPlayerListener.OnInfoListener infoListener;
    public MgtvPlayerListener.OnInfoStringListener infoStringListener;
    public MgtvPlayerListener.OnBufferingUpdateListener bufferingUpdateListener;
    public MgtvPlayerListener.OnVideoSizeChangedListener videoSizeChangedListener;
    public MgtvPlayerListener.OnSeekCompleteListener seekCompleteListener;
    public MgtvPlayerListener.OnErrorListener errorListener;
    public MgtvPlayerListener.OnGetFrameImageListener getFrameImageListener;
    public boolean screenChecked;
    public PreferencesUtil preferencesUtil;
    public MgtvPlayerListener.OnPlayerEventListener playerEventListener;
    public PlayerConfig playerConfig;
    public MgtvPlayerListener.OnSourceNetHandledListener sourceNetHandledListener;
    public String networkInfo;
    public String cacheKey;
    public String drmAddress;
    public String currentUrl;
    public BasePlayer.PlayerCallback flowCallback;
    public boolean oppoFeatureOne;
    public boolean looping;
    public ReportParams reportParams;
    /**
     * Kept as strings rather than numbers, with connect at half the data timeout; this class only
     * stores them and never converts them.
     */
    public String connectTimeout = "5000000";
    public String dataTimeout = "10000000";
    public long reconnectCount = 2L;
    public long maxBufferSize = 0L;
    /**
     * Native backend instance; resetVideoPath creates one only when this is null and assigns it to
     * player as well.
     */
    public ImgoMediaPlayerLib nativePlayer = null;
    /**
     * Backend that all playback calls go to; methods such as pause, isPlaying and stopPlayback
     * dereference it without a null check.
     */
    public BasePlayer player = null;
    /**
     * Backend type recorded at the last re-prepare: resetVideoPath always sets 1, and
     * resetVideoPathToPlayerType sets its target before it rebuilds.
     */
    public int playerType = 1;
    public int audioRenderType = 0;
    public boolean customProtocolDisabled = false; // 是否禁止使用custom协议
    public boolean autoStart = true;
    public int dnsCacheClear = 0;
    public boolean isDownloading = false;
    public boolean isOverseas = false;
    public SurfaceHolder surfaceHolder = null;
    public IMgtvRenderView.ISurfaceHolder renderSurfaceHolder = null;
    public Context context = null;
    /**
     * Set to the current time in openSource and cleared to 0 by stopPlayback and by both
     * re-prepare paths.
     */
    public long openTimestamp = 0L;
    public int audioFormat = 0;
    public int frameSize = 8;
    public boolean isSeekComplete = false;
    public String logTag = "kestrel";
    public boolean frameClockEnabled = false;
    public boolean rawOutputEnable = false;
    public int openType = 1;
    public boolean autoPlay = false;
    public boolean useGlobalProcessEventHandler = false;
    /**
     * True while data loading runs; pauseLoadData2 and resumeLoadData flip it so that a second
     * pause or resume in a row does nothing.
     */
    public boolean isBufferReady = true;
    public int openError = 0;
    public boolean disableGlobalErrorReconnect = false;
    /**
     * When true, resetVideoPathToPlayerType saves the current position into resumePosition before
     * resetting; openSource clears it for every new source.
     */
    public boolean keepPositionOnReset = false;
    public int resumePosition = 0;
    public boolean isDefinitionSwitching = false;
    public int p2pMode = 0;
    public IP2pTask p2pTask = null;
    public String proxyPath = null;
    public String backupPath = null;
    public boolean playModeEnabled = false;
    public PlayModeManager.PlayMode playMode = PlayModeManager.PlayMode.NORMAL;
    /**
     * Volatile and starting at -1; openSource overwrites it with the stream_type argument.
     */
    public volatile int startOffset = -1;
    public boolean isFrameReady = false;
    public BasePlayer.FrameListener frameListener;
    /**
     * Set to true by openSource and never cleared here.
     */
    public volatile boolean opened;
    public BasePlayer.PlayerEventListener extraEventListener;
    public BasePlayer.DrmListener drmPsshListener;
    public BasePlayer.SourceNetListener sourceNetListener;
    public String cachePath;
    public BasePlayer.BufferingHandler bufferingHandler;
    /**
     * Applied again to the backend after every resetVideoPathToPlayerType, so a rebuilt player
     * keeps the user's speed.
     */
    public float playbackSpeed;
    public boolean abLoopEnabled;
    @Nullable
    public Bundle extras;

    /**
     * Forwards frame-clock notification to the native backend only when accuracyMs is positive;
     * zero or a negative value leaves the current setting untouched.
     */
    public void setVideoFrameClockNotify(int accuracyMs) {
        // 使用封装方法获取当前活动播放器
        BasePlayer p = getActivePlayer();

        // 类型安全检查和强制转换
        if (p instanceof ImgoMediaPlayerLib && accuracyMs > 0) {
            ((ImgoMediaPlayerLib) p).setVideoFrameTimeMsClockNotify(accuracyMs);
        }
    }

    /**
     * Synchronized so that two opens cannot interleave their resets and field writes. It clears
     * switch state and the old data source before storing the new URLs. Returns whatever
     * loopSwitchVideoSource returns. Example: type 1 with sdUrl "x" plays "x" and sets backupPath
     * to "x", so getPlayUrl reports the proxy. Type 1 with an empty sdUrl falls back to url with
     * p2pMode 0.
     */
    public synchronized int openSource(int type, String url, IP2pTask p2pTask, String sdUrl, int stream_type, int finalLastOffset) throws IllegalStateException, OutOfMemoryError {
        openTimestamp = System.currentTimeMillis();
        resetSwitchState();
        releaseDataSource();
        updateAudioTimestamp();
        // Reports the requested type to reportParams first; the branches below then overwrite
        // p2pMode directly without reporting it again.
        setP2pMode(type);
        opened = true;
        keepPositionOnReset = false;
        currentUrl = url;
        backupPath = url;
        this.p2pTask = p2pTask;
        this.proxyPath = sdUrl;
        startOffset = stream_type;
        // Only p2p type 1 with a non-empty proxy takes the proxy path; any other type, or a
        // missing proxy, plays the original url.
        if (type == 1 && !StringUtil.isEmpty(sdUrl)) {
            // p2p 模式下有代理地址时直接播放代理地址
            p2pMode = 1;
            backupPath = sdUrl;
            return player.loopSwitchVideoSource(sdUrl, stream_type, finalLastOffset, 0);
        }
        p2pMode = 0;
        return player.loopSwitchVideoSource(url, stream_type, finalLastOffset, 0);
    }

    /**
     * Pushes the URL as a native option whenever a native instance exists, unless custom protocol
     * is disabled and auto start is off. The playerType argument is not read.
     */
    public final void setUrlOption(String url, int playerType) {
        ImgoMediaPlayerLib nativeLib = nativePlayer;
        if (nativeLib != null && (!customProtocolDisabled || autoStart)) {
            nativeLib.setOption(1, "imgoplayer-url", url);
        }
    }

    /**
     * Clears openTimestamp before stopping, which marks the session as not open for timing
     * purposes.
     */
    public void stopPlayback() throws IllegalStateException {
        openTimestamp = 0L;
        player.stop();
    }

    /**
     * @param on 是否启动
     */
    public void setLowLatencyMode(boolean on) {
        // Maps the flag to 1 or 0 and writes it as a native long property; it does nothing when
        // the backend is not native.
        setPropertyLong2(90013, on ? 1L : 0L);
    }

    /**
     * Pauses data loading only when loading is currently marked ready. The flag changes only when
     * the native backend actually received the call, so on other backends it stays true.
     */
    public void pauseLoadData2() {
        if (isBufferReady) {
            // 使用封装方法获取当前播放器
            BasePlayer p = getActivePlayer();

            // 类型安全检查和强制转换
            if (p instanceof ImgoMediaPlayerLib) {
                DebugLog.i(buildLogPrefix(), "call native pauseLoadData");
                ((ImgoMediaPlayerLib) p).pauseLoadData(true); // 暂停数据加载
                isBufferReady = false;
            }
        }
    }

    /**
     * Mirror of pauseLoadData2: it resumes only when loading was paused through the native
     * backend, then marks loading ready again.
     */
    public void resumeLoadData() {
        if (!isBufferReady) {
            // 使用封装方法获取当前播放器
            BasePlayer p = getActivePlayer();

            // 类型安全检查和强制转换
            if (p instanceof ImgoMediaPlayerLib) {
                DebugLog.i(buildLogPrefix(), "call native resumeLoadData");
                ((ImgoMediaPlayerLib) p).pauseLoadData(false); // 恢复数据加载
                isBufferReady = true;
            }
        }
    }

    /**
     * Maps a texture view to 1; a surface view, a null view or any other view type gives 0.
     * resetVideoPathToPlayerType uses 1 to skip re-preparing.
     */
    public int getRenderViewType(IMgtvRenderView renderView) {
        if (renderView != null) {
            if (renderView instanceof TextureRenderView) {
                return 1;
            } else if (renderView instanceof SurfaceRenderView) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Asks the native backend for frame images of url between timeS and timeE at the given size;
     * it has no effect on other backends.
     */
    public void requestFrameImage(String url, long timeS, long timeE, int width, int height, int pixelSize) {
        BasePlayer player = getActivePlayer();
        if (player instanceof ImgoMediaPlayerLib) {
            ((ImgoMediaPlayerLib) player).setFrameImageAtTime(url, timeS, timeE, width, height, pixelSize);
        }
    }

    /**
     * Updates the mode and, when report params exist, records the code that toStreamTypeCode
     * derives from it.
     */
    public void setP2pMode(int mode) {
        this.p2pMode = mode;
        ReportParams params = this.reportParams;
        if (params != null) {
            params.setP2ps(toStreamTypeCode(mode));
        }
    }

    /**
     * 当前是不是正在播放
     */
    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Expects p2pMode to have been set beforehand, because it decides between the proxy and the
     * direct path. With p2pMode 1 and a proxy, the report records 2 and the proxy becomes the data
     * source. Without a proxy, the mode drops to 0 and path is used.
     */
    public void setP2pDataSource(String path, @Nullable IP2pTask p2pTask, @Nullable String proxyPath, int streamType) throws IllegalArgumentException,
            SecurityException, IllegalStateException, IOException {
        DebugLog.i(buildLogPrefix(), "setP2pDataSource path:" + path + ",p2pTask:" + p2pTask + ",proxyPath:" + proxyPath + ",stream_type:" + streamType);
        this.p2pTask = p2pTask;
        this.currentUrl = path;
        this.proxyPath = proxyPath;
        if (p2pMode == 1) {
            if (!StringUtil.isEmpty(proxyPath)) {
                ReportParams params = this.reportParams;
                if (params != null) {
                    params.setP2ps(2);
                }
                setDataSource2(proxyPath);
                return;
            }
            // 没有代理地址，退回非 p2p 模式
            setP2pMode(0);
        }
        setDataSource2(path);
    }

    /**
     * Writes a native long property by id; other backends ignore it. getPropertyLong2 is the
     * matching read.
     */
    public void setPropertyLong2(int id, long data) {
        BasePlayer p = getActivePlayer();
        if (p instanceof ImgoMediaPlayerLib) {
            ((ImgoMediaPlayerLib) p).setPropertyLong(id, data);
        }
    }

    /**
     * 授权通过，调用解码器加密流
     */
    public void notifyDrmLicensePrepared() {
        // 使用封装方法获取当前播放器
        BasePlayer p = getActivePlayer();

        // 类型安全检查和强制转换
        if (p instanceof ImgoMediaPlayerLib) {
            ((ImgoMediaPlayerLib) p).setDrmLicensePrepared();
        }
    }

    /**
     * Passed straight to the backend; this class keeps no copy of the flag.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    /**
     * Runs only when DeviceInfo.isOppo() is true. Types 1 and 2 each need their own capability
     * check, and a failed check logs and returns before the native call. Any other type skips the
     * checks and is forwarded as is.
     */
    public void enableOppoFunc2(int type, boolean switchValue) {
        if (DeviceInfo.isOppo()) {
            switch (type) {
                case 1:
                    if (DeviceInfo.hasSrSupport(context)) {
                        oppoFeatureOne = switchValue;
                    } else {
                        DebugLog.e(buildLogPrefix(), "enableOppoFunc :" + type + "," + switchValue + " not support");
                        return;
                    }
                    break;
                case 2:
                    if (DeviceInfo.hasOsieSupport(context)) {
                        looping = switchValue;
                    } else {
                        DebugLog.e(buildLogPrefix(), "enableOppoFunc :" + type + "," + switchValue + " not support");
                        return;
                    }
                    break;
                default:
                    break;
            }
            BasePlayer p = getActivePlayer();
            DebugLog.i(buildLogPrefix(), "enableOppoFunc :" + type + "," + switchValue);

            if (p instanceof ImgoMediaPlayerLib) {
                ((ImgoMediaPlayerLib) p).enableOppoFunc(type, switchValue);
            }
        }
    }

    /**
     * Returns 0 once the switch is sent. It returns -20 when url is null or blank (for example "
     * " trims to empty) and -10 when readType is neither 0 nor 1. It maps IllegalStateException to
     * 400198, OutOfMemoryError to 400199 and any other exception to -11.
     */
    public int switchSmoothSource(SmoothMediaSource source) {
        resetSwitchState();
        DebugLog.i(buildLogPrefix(), "switchSmoothSource " + source);
        try {
            String url = source.url;
            // The check covers source.url even when readType 1 goes on to play proxyUrl instead.
            if (url == null || "".equals(url.trim())) {
                return -20;
            }
            int readType = source.readType;
            if (readType != 0) {
                if (readType != 1) {
                    return -10;
                }
                // readType 为 1 时使用代理地址
                player.smoothSwitchVideoSource(source.proxyUrl, source.getKey(), source.getSwitchMod(), source.getLevel(),
                        source.getArg(), source.getTsFlowTag());
                return 0;
            }
            player.smoothSwitchVideoSource(source.url, source.getKey(), source.getSwitchMod(), source.getLevel(),
                    source.getArg(), source.getTsFlowTag());
            return 0;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return 400198;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return 400199;
        } catch (Exception e) {
            return -11;
        }
    }

    /**
     * Forwards the loop-seek flag and replay count to the native backend only.
     */
    public void setLoopSeekPlay2(boolean b, int replayCount) {
        // 使用封装方法获取当前播放器
        BasePlayer p = getActivePlayer();

        // 类型安全检查和强制转换
        if (p instanceof ImgoMediaPlayerLib) {
            ((ImgoMediaPlayerLib) p).setLoopSeekPlay(b, replayCount);
        }
    }

    /**
     * Stores the holder before validating it, so the field keeps the holder even when an exception
     * is thrown. Null is accepted and clears it. A holder with a missing or invalid surface throws
     * InvalidParameterException.
     */
    public final void setSurfaceHolder(SurfaceHolder sh) {
        surfaceHolder = sh;
        if (null != sh) {
            if (sh.getSurface() == null) {
                throw new InvalidParameterException("the surface is null");
            }
            if (sh.getSurface() != null && !sh.getSurface().isValid()) {
                throw new InvalidParameterException("the surface is not valid from holder");
            }
        }
    }

    /**
     * @return 是否支持截图
     */
    public boolean isSnapshotSupported() {
        // Needs a positive video size. A native backend that reports snapshot support sets true, a
        // texture view sets true, and a surface view replaces the result with SurfaceViewUtil's
        // answer, so a surface view can turn a native true into false.
        boolean ret = false;
        if (videoWidth > 0 && videoHeight > 0) {
            if (player instanceof ImgoMediaPlayerLib) {
                if (((ImgoMediaPlayerLib) player).isSupportedSnapshot()) {
                    ret = true;
                }
            }
            if (renderSurfaceHolder != null) {
                final IMgtvRenderView renderView = renderSurfaceHolder.getRenderView();
                if (renderView instanceof TextureRenderView) {
                    ret = true;
                }
                if (renderView instanceof SurfaceRenderView) {
                    ret = SurfaceViewUtil.isSnapshotSupport();
                }
            }
        }
        return ret;
    }

    /**
     * Hands a key-frame buffer to the native backend and returns its result, or -1 when the
     * backend is not native.
     */
    public int setKeyFrameInfo(byte[] buf) {
        // 使用封装方法获取当前播放器
        BasePlayer p = getActivePlayer();

        // 类型安全检查和强制转换
        if (p instanceof ImgoMediaPlayerLib) {
            return ((ImgoMediaPlayerLib) p).setKeyFrameInfoFileBuf(buf);
        }
        return -1;
    }

    /**
     * abLoopEnabled changes only when the native backend accepted the call, so the flag matches
     * what was actually sent.
     */
    public void setLoopABPlay2(boolean b, long startTime, long endTime) {
        // 使用封装方法获取当前播放器
        BasePlayer p = getActivePlayer();

        // 类型安全检查和强制转换
        if (p instanceof ImgoMediaPlayerLib) {
            abLoopEnabled = b;
            ((ImgoMediaPlayerLib) p).setLoopABPlay(b, startTime, endTime);
        }
    }

    /**
     * Does nothing when no PlayerConfig is set.
     */
    public void setProxyType(String proxyType) {
        PlayerConfig config = this.playerConfig;
        if (config != null) {
            config.setProxyType(proxyType);
        }
    }

    /**
     * Runs resetState when the object is garbage collected, after the superclass finalizer.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        resetState();
    }

    /**
     * Reads a native long property; a non-native backend returns defaultValue unchanged.
     */
    public long getPropertyLong2(int id, long defaultValue) {
        BasePlayer p = getActivePlayer();
        if (p instanceof ImgoMediaPlayerLib) {
            return ((ImgoMediaPlayerLib) p).getPropertyLong(id, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Only records the mode; this class does not push it to the backend.
     */
    public void setPlayMode(boolean enabled, PlayModeManager.PlayMode mode) {
        this.playModeEnabled = enabled;
        this.playMode = mode;
    }

    /**
     * Clears switch state and updates the audio timestamp before switching, as openSource does,
     * but the data source is not released first.
     */
    public void switchVideoSource(String url, int startOffset, int lastOffset, int switchFlag) throws IOException, IllegalArgumentException,
            IllegalStateException {
        resetSwitchState();
        updateAudioTimestamp();
        player.switchVideoSource(url, startOffset, lastOffset, switchFlag);
    }

    public boolean isMediaCodecSWRender() {
        return player.isMediaCodecSWRender();
    }

    /**
     * Only stores the two flags on this object.
     */
    public void setFastStartFlags(boolean isDownloading, boolean isOverseas) {
        this.isDownloading = isDownloading;
        this.isOverseas = isOverseas;
    }

    /**
     * Turns per-frame PTS notification on or off on the native backend only.
     */
    public void enableFramePTSNotify2(boolean isEnabled) {
        // 使用封装方法获取当前播放器
        BasePlayer p = getActivePlayer();

        // 类型安全检查和强制转换
        if (p instanceof ImgoMediaPlayerLib) {
            ((ImgoMediaPlayerLib) p).enableFramePTSNotify(isEnabled);
        }
    }

    /**
     * Forwards the audio effect choice to the native backend only.
     */
    public void setWanosAudioEffectChoice2(int choice) {
        // 使用封装方法获取当前播放器
        BasePlayer p = getActivePlayer();

        // 类型安全检查和强制转换
        if (p instanceof ImgoMediaPlayerLib) {
            ((ImgoMediaPlayerLib) p).setWanosAudioEffectChoice(choice);
        }
    }

    /**
     * Clears the resume position and state before the full playback reset. It returns false only
     * when the reset threw and an errorListener reported 7000006 (extra 11 for out of memory, 12
     * for anything else); with no listener the failure is swallowed and the result is true.
     */
    public boolean resetPlayer() {
        resumePosition = 0;
        resetState();
        try {
            resetPlaybackState();
        } catch (OutOfMemoryError e) {
            if (errorListener != null) {
                errorListener.onError(7000006, 11);
                return false;
            }
        } catch (Throwable e) {
            if (errorListener != null) {
                errorListener.onError(7000006, 12);
                return false;
            }
        }
        return true;
    }

    public String getPlayUrl() {
        return backupPath;
    }

    public MgtvPlayerCore setFlowCallback(BasePlayer.PlayerCallback callback) {
        this.flowCallback = callback;
        return this;
    }

    /**
     * 释放当前播放器后改用 ffmpeg 重新准备播放
     */
    public final boolean resetVideoPath(String url, int errorWhat, int errorExtra) {
        BasePlayer current = player;
        if (current != null) {
            // The current player is stopped and released before any rebuild, and nothing is
            // re-prepared unless a surface or render holder exists to show video on.
            current.stop();
            player.release();
            if (surfaceHolder != null || renderSurfaceHolder != null) {
                try {
                    DebugLog.e(buildLogPrefix(), "------kestrel----reprepare Imgomediaplayer change decoder to ffmpeg   url:" + url);
                    playerType = 1;
                    openTimestamp = 0L;
                    if (nativePlayer == null) {
                        player = nativePlayer = new ImgoMediaPlayerLib(context, extras);
                    }
                    // Order matters: data source, then display or render binding, then
                    // prepareAsync, so the backend has a source and a surface before it prepares.
                    setDataSource2(url);
                    SurfaceHolder holder = surfaceHolder;
                    if (holder != null) {
                        player.setDisplay(holder);
                    } else {
                        IMgtvRenderView.ISurfaceHolder renderHolder = renderSurfaceHolder;
                        if (renderHolder != null) {
                            renderHolder.bindToMediaPlayer(this);
                        }
                    }
                    player.prepareAsync();
                    MgtvPlayerListener.OnInfoListener listener = infoListener;
                    if (listener != null) {
                        // Info 5 with extra 503 tells listeners that the backend was rebuilt on
                        // the native decoder.
                        listener.onInfo(5, 503);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MgtvPlayerListener.OnErrorListener listener = errorListener;
                    if (listener != null) {
                        return listener.onError(errorWhat, errorExtra);
                    }
                }
            }
        } else {
            MgtvPlayerListener.OnErrorListener listener = errorListener;
            if (listener != null) {
                return listener.onError(errorWhat, errorExtra);
            }
        }
        return true;
    }

    public MgtvPlayerCore setReportHelper(PlayerReportManager reportHelper) {
        this.reportHelper = reportHelper;
        return this;
    }

    /**
     * @return the source path
     */
    public String getDataSourcePath() {
        return currentUrl;
    }

    /**
     * Shortcut for re-preparing on player type 1.
     */
    public boolean resetVideoPathToFFmpeg(String url, int errorWhat, int errorExtra) {
        return resetVideoPathToPlayerType(url, errorWhat, errorExtra, 1);
    }

    public void pause() throws IllegalStateException {
        player.pause();
    }

    /**
     * Rebuilds playback on targetType after an error. An encrypted stream or a missing player
     * skips the rebuild and reports the error, with errorWhat forced to 400802 when the stream is
     * encrypted. The result is the listener's return value on every error path and true otherwise.
     */
    public boolean resetVideoPathToPlayerType(String url, int errorWhat, int errorExtra, int targetType) {
        int oldType = playerType;
        if (player != null && !isCencEncrypted()) {
            // Pausing and detaching the display first means the reset below runs with no surface
            // attached.
            player.pause();
            player.setDisplay(null);
            if (keepPositionOnReset) {
                resumePosition = (int) player.getCurrentPosition();
            }
            try {
                resetPlaybackState();
            } catch (OutOfMemoryError e) {
                if (errorListener != null) {
                    return errorListener.onError(7000006, 10);
                }
            }
            // A null or blank URL stops the rebuild after the reset, with error 7000011 and extra
            // 10.
            if (url == null || "".equals(url.trim())) {
                return errorListener.onError(7000011, 10);
            }
            player.setPlaybackSpeed(playbackSpeed);
            // 恢复之前设置的视频帧时钟通知
            MgtvMediaPlayer mp = mediaPlayer;
            // Restores frame-clock notification that the reset would otherwise lose: type 1
            // restores a millisecond accuracy, and type 2 restores a start-to-end time window.
            if (mp != null) {
                if (mp.getVideoFrameClockNotifyType() == 1) {
                    setVideoFrameClockNotify(mediaPlayer.getVideoFrameClockNotifyMs());
                } else if (mediaPlayer.getVideoFrameClockNotifyType() == 2) {
                    setFrameClock(mediaPlayer.getmVideoFrameClockNotifyTimeStart(), mediaPlayer.getmVideoFrameClockNotifyTimeEnd());
                }
            }
            try {
                DebugLog.e(buildLogPrefix(),
                        "------kestrel----reprepare resetVideoPath2TargetPlayerType " + oldType + "->" + targetType + " url:" + url);
                playerType = targetType;
                IMgtvRenderView.ISurfaceHolder holder = renderSurfaceHolder;
                // With a texture render view, the method only announces the new type through info
                // 200001 and returns true, without setting a source or calling prepareAsync.
                if (holder != null && holder.getRenderView() != null && getRenderViewType(renderSurfaceHolder.getRenderView()) == 1) {
                    MgtvPlayerListener.OnInfoListener listener = infoListener;
                    if (listener != null) {
                        listener.onInfo(200001, playerType);
                    }
                    return true;
                }
                openTimestamp = 0L;
                setDataSource2(url);
                SurfaceHolder sh = surfaceHolder;
                if (sh != null) {
                    player.setDisplay(sh);
                } else {
                    IMgtvRenderView.ISurfaceHolder renderHolder = renderSurfaceHolder;
                    if (renderHolder != null) {
                        renderHolder.bindToMediaPlayer(this);
                    }
                }
                player.prepareAsync();
                DebugLog.i(buildLogPrefix(), " resetVideoPath2TargetPlayerType " + oldType + "-> " + targetType + " success");
                // Info 5/503 is sent only for the move from type 2 to type 1, for example 2 to 1
                // after a hardware decode error; 1 to 1 sends nothing.
                if (oldType != targetType && oldType == 2 && targetType == 1) {
                    MgtvPlayerListener.OnInfoListener listener = infoListener;
                    if (listener != null) {
                        listener.onInfo(5, 503);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.i(buildLogPrefix(), " resetVideoPath2FFmpeg HW -> SW failed");
                MgtvPlayerListener.OnErrorListener listener = errorListener;
                if (listener != null) {
                    return listener.onError(errorWhat, errorExtra);
                }
            }
        } else {
            if (isCencEncrypted()) {
                errorWhat = 400802;
            }
            DebugLog.i(buildLogPrefix(), " resetVideoPath2TargetPlayerType " + oldType + "-> " + targetType + " failed error:" + errorWhat + "-" + errorExtra);
            MgtvPlayerListener.OnErrorListener listener = errorListener;
            if (listener != null) {
                return listener.onError(errorWhat, errorExtra);
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public Bitmap captureSnapshot(int expectWidth, int expectHeight) {
        if (expectWidth == -1) {
            expectWidth = videoWidth;
        }
        if (expectHeight == -1) {
            expectHeight = videoHeight;
        }
        if (expectWidth < 0 || expectHeight < 0) {
            DebugLog.e(buildLogPrefix(), "kestrel setting video scale w/h is invalid,w:" + expectWidth + ",h:" + expectHeight);
            return null;
        }
        if (videoWidth == 0 || videoHeight == 0) {
            DebugLog.e(buildLogPrefix(), "kestrel current video w/h is 0");
            return null;
        } else {
            if (expectWidth > videoWidth) {
                expectWidth = videoWidth;
            }
            if (expectHeight > videoHeight) {
                expectHeight = videoHeight;
            }
            if (renderSurfaceHolder != null) {
                final IMgtvRenderView renderView = renderSurfaceHolder.getRenderView();
                if (renderView instanceof TextureRenderView) {
                    try {
                        return ((TextureRenderView) renderView).getBitmap(expectWidth, expectHeight);
                    } catch (Exception e) {
                        DebugLog.e(buildLogPrefix(), "skip getSnapshot14 TextureRenderView getBitmap cause:" + e.getMessage());
                        e.printStackTrace();
                        return null;
                    }
                } else if (renderView instanceof SurfaceRenderView && renderView.getView() instanceof SurfaceView
                        && Build.VERSION.SDK_INT >= 24) {
                    try {
                        final Bitmap surfaceViewBitmap = SurfaceViewUtil.getSnapshot( (SurfaceView) renderView.getView(), expectWidth, expectHeight);
                        return surfaceViewBitmap;
                    } catch (Exception e) {
                        DebugLog.e(buildLogPrefix(), "skip getSnapshot14 TextureRenderView getBitmap cause:" + e.getMessage());
                        e.printStackTrace();
                        return null;
                    }
                }
            }
            if (player instanceof ImgoMediaPlayerLib) {
                // One int per ARGB pixel, so 1280x720 needs 921600 entries; a positive return
                // means the array was filled.
                int[] pixels = new int[expectWidth * expectHeight];
                int ret = ((ImgoMediaPlayerLib) player).getPicture32(expectWidth, expectHeight, pixels);
                if (ret > 0) {
                    return Bitmap.createBitmap(pixels, expectWidth, expectHeight, Bitmap.Config.ARGB_8888);
                } else {
                    DebugLog.e(buildLogPrefix(), "kestrel getPicture32 failed ");
                    return null;
                }
            }
        }
        return null;
    }
}
