/*
 * Wraps a NativePlayer behind one player object. It keeps the current engine in player and routes
 * engine-specific calls through getActivePlayer, which unwraps a PlayerWrapper; those calls reach
 * the engine only when it is an ImgoMediaPlayerLib and otherwise return a fixed default. Most
 * listener setters store the caller's listener and register a callback on player that reads it
 * again through a static accessor when the event fires, so player must be assigned before any
 * setter runs. State lives in public fields that resets restore in layers: resetSessionState ends
 * by calling resetSourceState, which calls resetDecodeState and releaseMediaDataSource, while
 * resetPlaybackState separately clears timing and buffering data and resets player.
 */
package com.rallerel.media.player;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.SurfaceHolder;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.rallerel.media.drm.IDrmSession;
import com.rallerel.media.drm.cenc.CencDrmSession;
import com.rallerel.media.global.MgtvPlayerGlobalConfig;
import com.rallerel.media.p2p.IP2pTask;
import com.rallerel.media.player.helper.BuildHelper;
import com.rallerel.media.player.libnative.IMGTVMediaDataSource;
import com.rallerel.media.player.libnative.ImgoMediaPlayerLib;
import com.rallerel.media.player.pragma.DebugLog;
import com.rallerel.media.player.pragma.PlayerConfig;
import com.rallerel.media.report.PlayerReportManager;
import com.rallerel.media.report.ReportParams;
import com.rallerel.media.report.util.DeviceInfo;
import com.rallerel.media.report.util.ReportHashUtil;
import com.rallerel.media.utils.crypto.CryptoUtil;

import java.io.IOException;

public class MgtvPlayerCore {
    public static final String TAG;
    public PlayerReportManager reportConfig;
    public MgtvPlayerDataSource dataSource;
    public MgtvMediaPlayer mediaPlayer;
    public int videoSarNum;
    public int retryCount;
    public int videoWidth;
    public int videoHeight;
    public String pendingUrl;
    public int videoSarDen;
    public MgtvPlayerListener.OnInfoListener infoListener;
    public MgtvPlayerListener.OnInfoStringListener infoStringListener;
    public MgtvPlayerListener.OnPreparedListener preparedListener;
    public MgtvPlayerListener.OnBufferingUpdateListener bufferingUpdateListener;
    public MgtvPlayerListener.OnVideoSizeChangedListener videoSizeChangedListener;
    public MgtvPlayerListener.OnSeekCompleteListener seekCompleteListener;
    public MgtvPlayerListener.OnCompletionListener completionListener;
    public MgtvPlayerListener.OnErrorListener errorListener;
    public MgtvPlayerListener.OnBufferingTimeoutListener bufferingTimeoutListener;
    public MgtvPlayerListener.OnSwitchSourceListener switchSourceListener;
    public MgtvPlayerListener.OnRecordVideoListener recordVideoListener;
    // 原生播放器不可用时返回的 TCP 下载速度
    public int tcpDownloadSpeed;
    public MgtvPlayerListener.OnGetFrameImageListener getFrameImageListener;
    public boolean autoPlay;
    public MgtvPlayerListener.OnPlayerEventListener mOnPlayerEventListener;
    public PlayerConfig playerConfig;
    public MgtvPlayerListener.OnSourceNetHandledListener sourceNetHandledListener;
    public String currentUrl;
    public String currentHost;
    public String contentId;
    public MgtvPlayerListener.OnWarningListener warningListener;
    public String networkInfo;
    public MgtvPlayerListener.OnSourceFlowHandledListener sourceFlowHandledListener;
    public String proxyUrl;
    public IMGTVMediaDataSource mediaDataSource;
    public IDrmSession drmSession;
    public ReportParams reportParams;
    public String versionName = "ImgoMediaPlayer for Android 5.2.0 20220615";
    /**
     * Timeouts are held as decimal strings rather than numbers; nothing in this class fixes their
     * unit.
     */
    public String connectTimeout = "5000000";
    public String dataTimeout = "10000000";
    public long reconnectCount = 2L;
    public long maxBufferTime = 0L;
    public long maxBufferingTimeout = 0L;
    public ImgoMediaPlayerLib nativePlayer = null;
    /**
     * Every listener setter and the size, speed and buffer getters call this field directly, so
     * they throw NullPointerException while it is null; getActivePlayer may swap in a wrapper's
     * inner player for engine-specific calls.
     */
    public NativePlayer player = null;
    /**
     * Any value other than 1 makes isAlternatePlayer return true; the default of 1 is the
     * non-alternate case.
     */
    public int playerType = 1;
    public boolean accurateSeekEnabled = true;
    public int dnsCacheEnable = 0;
    public int dnsCacheClear = 0;
    public boolean isClosing = false;
    public int dnsAbortCount = 0;
    public int bufferingCount = 0;
    public boolean isDownloading = false;
    public boolean isOverseas = false;
    /**
     * resetSessionState puts this back to -1.0F.
     */
    public float audioVolume = -1.0F;
    public int retryLimit = 0;
    public SurfaceHolder surfaceHolder = null;
    public IMgtvRenderView.ISurfaceHolder renderSurfaceHolder = null;
    public Context context = null;
    public long bufferStartTime = 0L;
    public long bufferedBytes = 0L;
    public long openTimestamp = 0L;
    public long loadingStartMs = 0L;
    public boolean forceHwDecoder = false;
    public boolean asyncFlush = false;
    public boolean isReconnecting = false;
    public boolean isSourceSet = false;
    /**
     * These millisecond fields start at -1 and resetPlaybackState sets them back to -1, so
     * getDurationMs returns -1 until something assigns durationMs.
     */
    public long bufferStartMs = -1L;
    public long lastBufferedMs = -1L;
    public long lastBufferedMs2 = -1L;
    public long lastPtsMs = -1L;
    public long cachedEndMs = -1L;
    public long durationMs = -1L;
    public int audioSessionId = -1;
    public String lastErrorMsg = null;
    public int failCount = 0;
    public int lastInfoCode = 0;
    public long lastPositionMs = 0L;
    public boolean isBufferingFinished = false;
    public boolean isNetworkError = false;
    public boolean isHlsRetry = false;
    /**
     * Starts true, and both resetPlaybackState and resetSourceState set it back to true, so
     * isBufferReady reports true after either reset.
     */
    public boolean isBufferReady = true;
    public int bufferingState2 = 0;
    public boolean errorFlag = false;
    public boolean dataSourceSet = false;
    // 日志前缀中使用的标识
    @Nullable
    public String dataSourceTag = "";
    public int audioSamplingIndex = -1;
    public IP2pTask p2pTask = null;
    public String cdnHost = null;
    public String backupPath = null;
    public int decodeType = 0;
    public IP2pTask p2pDownloadTask = null;
    public boolean isRecording = false;
    public boolean initialized = false;
    public final String instanceName;
    /**
     * Prebuilt handlers that setErrorListener, setInfoListener and setInfoStringListener register
     * on player instead of creating a new callback per call: errorAdapter goes with errors,
     * errorHandler with info events and bufferingHandler with info strings, whatever their names
     * suggest.
     */
    public NativePlayer.PlayerErrorHandler errorAdapter;
    public NativePlayer.PlayerInfoHandler errorHandler;
    public NativePlayer.PlayerInfoStringHandler bufferingHandler;
    /**
     * volatile so a write such as the reset to false in resetPlaybackState is seen by other
     * threads without locking.
     */
    public volatile boolean isFrameReady;
    public NativePlayer.FrameImageListener frameImageListener;
    public String cacheKey;
    public NativePlayer.SourceNetListener sourceNetListener;
    public NativePlayer.SourceFlowListener sourceFlowListener;
    public boolean statsReported;
    /**
     * Optional bundle read by loadLogTagFromExtras; while it is null the log tag is left as it
     * was.
     */
    @Nullable
    public Bundle extras;

    /**
     * 绑定渲染表面，支持自定义 Key 切换渲染器
     */
    public void setRenderHolder(IMgtvRenderView.ISurfaceHolder surface, int renderType) {
        DebugLog.i(buildLogPrefix(), "setSurfaceHolder in. holder:" + surface +
                ",newKey:" + renderType);
        // The holder is stored before the null check, so passing null both clears
        // renderSurfaceHolder and detaches the surface through bindSurface(null); that path
        // returns early and skips the closing log line.
        this.renderSurfaceHolder = surface;

        if (surface == null) {
            bindSurface(null);
            return;
        }
        // A positive renderType selects the keyed binding overload; 0 or a negative value uses the
        // default binding.
        if (renderType > 0) {
            surface.bindToMediaPlayer(this, renderType);
        } else {
            surface.bindToMediaPlayer(this);
        }
        DebugLog.i(buildLogPrefix(), "setSurfaceHolder out");
    }

    public boolean isBufferingNow() {
        return dataSourceSet;
    }

    public int getBufferedPercentage() {
        return player.getBufferedPercentage();
    }

    // 若当前播放器为包装器，优先返回其内部播放器
    public NativePlayer getActivePlayer() {
        // Only a PlayerWrapper with a non-null inner player is unwrapped; any other value,
        // including null, is returned as is, and callers below use instanceof, which is false for
        // null, so they fall back to their defaults.
        NativePlayer current = player;
        if (current instanceof PlayerWrapper) {
            NativePlayer inner = ((PlayerWrapper) current).getInnerPlayer();
            if (inner != null) {
                return inner;
            }
        }
        return player;
    }

    public void setMediaPlayer(MgtvMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void updateAudioTimestamp() {
        NativePlayer activePlayer = getActivePlayer();
        // Does nothing unless the active player is an ImgoMediaPlayerLib; every engine-specific
        // call in this class uses this same cast-or-skip pattern.
        if (activePlayer instanceof ImgoMediaPlayerLib) {
            ((ImgoMediaPlayerLib) activePlayer).maybeUpdateAudioTimestamp();
        }
    }

    public void setDataSource3(MgtvPlayerDataSource dataSource) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        // The flag and the data source object are stored, and P2P mode 3 chosen, before
        // setDataSource2 runs, so they stay set even if that call throws.
        this.isSourceSet = true;
        this.dataSource = dataSource;
        setP2pMode(3);
        this.setDataSource2(dataSource.getPath());
    }

    public IDrmSession getDrmSession() {
        return drmSession;
    }

    public long getBufferedPositionMs() {
        return player.getBufferedPositionMs();
    }

    public MediaInfo getMediaInfo2() {
        // Returns null rather than throwing when the active player is not the native engine.
        NativePlayer activePlayer = getActivePlayer();
        if (activePlayer instanceof ImgoMediaPlayerLib) {
            return ((ImgoMediaPlayerLib) activePlayer).getMediaInfo();
        }
        return null;
    }

    /**
     * 设置缓冲超时监听器（缓冲超时自动停止播放）
     */
    public void setBufferingTimeoutListener(MgtvPlayerListener.OnBufferingTimeoutListener listener) {
        this.bufferingTimeoutListener = listener;
        // Each call replaces the player's timeout callback; the callback reads the listener
        // through bufferingTimeoutListenerOf when it fires.
        this.player.setOnBufferingTimeoutListener(new NativePlayer.BufferingTimeoutCallback() {

            @Override
            public boolean onBufferingTimeout(NativePlayer mp, int percent, int how) {
                // With a listener present the player is stopped first and the listener's return
                // value is passed back; with none, true is returned and the player is not stopped.
                if (MgtvPlayerCore.bufferingTimeoutListenerOf(MgtvPlayerCore.this) != null) {
                    DebugLog.d(MgtvPlayerCore.logPrefixOf(MgtvPlayerCore.this), "buffreing timeout to stop player in!");
                    MgtvPlayerCore.playerOf(MgtvPlayerCore.this).stop();
                    DebugLog.d(MgtvPlayerCore.logPrefixOf(MgtvPlayerCore.this), "buffreing timeout to stop player out!");
                    return MgtvPlayerCore.bufferingTimeoutListenerOf(MgtvPlayerCore.this).onBufferingTimeout(percent, how);
                } else {
                    return true;
                }
            }

        });

    }

    // 0：未出错；出错时 autoPlay 为真返回 2，否则返回 1
    public int getStreamState() {
        // errorFlag is cleared by resetSessionState, so the state returns to 0 after a session
        // reset regardless of autoPlay.
        if (errorFlag) {
            return this.autoPlay ? 2 : 1;
        } else {
            return 0;
        }
    }

    public void setBufferingUpdateListener(MgtvPlayerListener.OnBufferingUpdateListener listener) {
        this.bufferingUpdateListener = listener;
        // The callback forwards only the percentage and drops the player argument; with no
        // listener stored, updates are ignored rather than failing.
        this.player.setOnBufferingUpdateListener(new NativePlayer.BufferingUpdateCallback() {

            @Override
            public void onBufferingUpdate(NativePlayer mp, int percentage) {
                if (MgtvPlayerCore.bufferingUpdateListenerOf(MgtvPlayerCore.this) != null) {
                    MgtvPlayerCore.bufferingUpdateListenerOf(MgtvPlayerCore.this).onBufferingUpdate(percentage);
                }
            }

        });
    }

    // 解密全局配置中的加密数据，校验其中的包名是否与当前应用一致
    public final boolean isPackageAuthorized() {
        try {
            // Both the encrypted data and the token must be present; otherwise the method returns
            // false without decrypting anything.
            if (MgtvPlayerGlobalConfig.getEncryptData() != null && MgtvPlayerGlobalConfig.getTokenA() != null) {
                // The key is the lowercased hash of the lowercased token joined with a fixed salt
                // string, so the token's letter case never changes the key.
                String key = ReportHashUtil.hash((MgtvPlayerGlobalConfig.getTokenA() + "PLACEHOLDER_SALT")
                        .toLowerCase()).toLowerCase();
                String json = CryptoUtil.decrypt(MgtvPlayerGlobalConfig.getEncryptData(), key);
                MgtvPlayerGlobalConfig.PkgData data = new Gson().fromJson(json, MgtvPlayerGlobalConfig.PkgData.class);
                // Any exception from hashing, decryption or JSON parsing, including a null parsed
                // result, is caught and leads to false, so the caller cannot tell a package
                // mismatch from an error.
                if (DeviceInfo.getPackageName(context).equals(data.pkg)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 截取字符串中从 http:// 或 https:// 开始的部分
    public final String extractHttpUrl(String text) {
        int indexOf = text.indexOf("http://");
        if (indexOf != -1) {
            return text.substring(indexOf);
        }
        // If neither prefix appears, indexOf gives -1 and substring(-1) throws
        // StringIndexOutOfBoundsException, so the text must contain one of them; a null text
        // throws NullPointerException.
        return text.substring(text.indexOf("https://"));
    }

    public int getWanosAudioEffectChoice() {
        // -1 is returned when the active player is not the native engine.
        NativePlayer activePlayer = getActivePlayer();
        if (activePlayer instanceof ImgoMediaPlayerLib) {
            return ((ImgoMediaPlayerLib) activePlayer).getWanosAudioEffectChoice();
        }
        return -1;
    }

    public void setCompletionListener(MgtvPlayerListener.OnCompletionListener listener) {
        this.completionListener = listener;
        this.player.setOnCompletionListener(new NativePlayer.CompletionCallback() {

            @Override
            public void onCompletion(NativePlayer mp, int what, int extra) {
                if (MgtvPlayerCore.completionListenerOf(MgtvPlayerCore.this) != null) {
                    MgtvPlayerCore.completionListenerOf(MgtvPlayerCore.this).onCompletion(what, extra);
                }
            }

        });
    }

    public final void loadLogTagFromExtras() {
        // Bundle.getString returns null when the key is absent, which overwrites any earlier tag
        // with null; buildLogPrefix then prints it as "null".
        BaseBundle bundle = this.extras;
        if (bundle != null) {
            dataSourceTag = bundle.getString("BUNDLE_KEY_LOG_TAG_KEY");
        }
    }

    public void setPlaybackStep(int step) {
        DebugLog.i(buildLogPrefix(), "setPlaybackStep:" + step);
        NativePlayer activePlayer = getActivePlayer();
        if (activePlayer instanceof ImgoMediaPlayerLib) {
            ((ImgoMediaPlayerLib) activePlayer).setPlaybackStep(step);
        }
    }

    public boolean isAlternatePlayer() {
        return playerType != 1;
    }

    public void setErrorListener(MgtvPlayerListener.OnErrorListener listener) {
        // No new callback is created here: the prebuilt errorAdapter is registered, and if it is
        // still null, null is what player receives.
        this.errorListener = listener;
        this.player.setOnErrorListener(errorAdapter);
    }

    public final String buildLogPrefix() {
        // For tag "live1" the prefix is "[live1][MgtvPlayerCore]"; an instance of a subclass shows
        // its own simple name because getClass returns the runtime class.
        return "[" + dataSourceTag + "][" + getClass().getSimpleName() + "]";
    }

    public void setNetIsBroken(boolean broken) {
        NativePlayer activePlayer = getActivePlayer();
        if (activePlayer instanceof ImgoMediaPlayerLib) {
            ((ImgoMediaPlayerLib) activePlayer).setNETIsBroken(broken);
        }
    }

    public int getPlayerType() {
        return playerType;
    }

    public void setGetFrameImageListener(MgtvPlayerListener.OnGetFrameImageListener getFrameImageListener) {
        // Only stores the listener; unlike most setters, nothing is registered on player.
        this.getFrameImageListener = getFrameImageListener;
    }

    public final void resetPlaybackState() {
        // Clears per-playback data back to initial values: counters to 0, millisecond markers to
        // -1 and isBufferReady to true; session flags such as errorFlag are left to
        // resetSessionState.
        openTimestamp = 0L;
        bufferStartTime = 0L;
        bufferedBytes = 0L;
        tcpDownloadSpeed = 0;
        lastErrorMsg = null;
        failCount = 0;
        lastInfoCode = 0;
        lastPositionMs = 0L;
        isBufferingFinished = false;
        isNetworkError = false;
        isBufferReady = true;
        bufferingState2 = 0;
        // player.reset() runs midway, after the counters but before the URL and timing fields, so
        // a null player throws here and leaves the later fields unreset.
        player.reset();
        currentUrl = null;
        currentHost = null;
        bufferStartMs = -1L;
        lastBufferedMs = -1L;
        lastBufferedMs2 = -1L;
        lastPtsMs = -1L;
        cachedEndMs = -1L;
        durationMs = -1L;
        audioSessionId = -1;
        cacheKey = null;
        contentId = null;
        isFrameReady = false;
    }

    public boolean isActivePlayerReady() {
        return isPlayerReady(getActivePlayer());
    }

    public void setInfoListener(MgtvPlayerListener.OnInfoListener listener) {
        this.infoListener = listener;
        this.player.setOnInfoListener(errorHandler);
    }

    public final void resetSessionState() {
        // Clears session-level flags and counters, then calls resetSourceState last, which in turn
        // releases the media data source.
        errorFlag = false;
        statsReported = false;
        dataSourceSet = false;
        retryCount = 0;
        isRecording = false;
        bufferingCount = 0;
        loadingStartMs = 0L;
        audioVolume = -1.0F;
        initialized = false;
        pendingUrl = null;
        resetSourceState();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public int getTcpDownloadSpeed() {
        // The native value is narrowed to int by the cast; other players report the stored
        // tcpDownloadSpeed, which resetPlaybackState sets to 0.
        NativePlayer activePlayer = getActivePlayer();
        if (activePlayer instanceof ImgoMediaPlayerLib) {
            return (int) ((ImgoMediaPlayerLib) activePlayer).getTcpDownloadSpeed();
        }
        return tcpDownloadSpeed;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setInfoStringListener(MgtvPlayerListener.OnInfoStringListener listener) {
        this.infoStringListener = listener;
        this.player.setOnInfoStringListener(bufferingHandler);
    }

    public final void resetSourceState() {
        // p2pDownloadTask is cleared here and again by resetDecodeState; releaseMediaDataSource
        // runs before isClosing is set back to false.
        audioSamplingIndex = -1;
        p2pTask = null;
        backupPath = null;
        proxyUrl = null;
        cdnHost = null;
        p2pDownloadTask = null;
        isBufferReady = true;
        dataSource = null;
        resetDecodeState();
        releaseMediaDataSource();
        isClosing = false;
    }

    public void setPlayerEventListener(MgtvPlayerListener.OnPlayerEventListener listener) {
        this.mOnPlayerEventListener = listener;
    }

    public final void releaseMediaDataSource() {
        // The field is cleared only after release returns, so a second call finds null and does
        // nothing, while a release that throws leaves the field set.
        IMGTVMediaDataSource source = this.mediaDataSource;
        if (source != null) {
            source.release();
            this.mediaDataSource = null;
        }
    }

    public float getPlaybackSpeed() {
        return player.getPlaybackSpeed();
    }

    public void setPreparedListener(MgtvPlayerListener.OnPreparedListener listener) {
        this.preparedListener = listener;
        this.player.setOnPreparedListener(new NativePlayer.PreparedCallback() {

            @Override
            public void onPrepared(NativePlayer mp) {
                // Marks the core prepared first, then applies a pending seek only if it is
                // positive, so a pending value of 0 or less never seeks.
                MgtvPlayerCore.setPrepared(MgtvPlayerCore.this, true);
                // 准备完成后执行挂起的跳转
                if (MgtvPlayerCore.pendingSeekOf(MgtvPlayerCore.this) > 0) {
                    // An IllegalStateException from seekTo is swallowed so that the prepared
                    // listener still runs.
                    try {
                        MgtvPlayerCore core = MgtvPlayerCore.this;
                        core.seekTo(MgtvPlayerCore.pendingSeekOf(core));
                    } catch (IllegalStateException e) {}
                }
                // The pending seek is cleared whether or not the seek succeeded, so it is applied
                // at most once per prepare.
                MgtvPlayerCore.setPendingSeek(MgtvPlayerCore.this, 0);
                if (MgtvPlayerCore.preparedListenerOf(MgtvPlayerCore.this) != null) {
                    MgtvPlayerCore.preparedListenerOf(MgtvPlayerCore.this).onPrepared();
                }
            }

        });
    }

    public final void resetDecodeState() {
        decodeType = 0;
        p2pDownloadTask = null;
    }

    public String getCurrentHost() {
        return currentHost;
    }

    public void setRecordVideoListener(MgtvPlayerListener.OnRecordVideoListener listener) {
        this.recordVideoListener = listener;
        // Record info and record error events both go to the same stored listener; with none
        // stored, both are dropped.
        this.player.setOnRecordVideoListener(new NativePlayer.RecordVideoCallback() {

            @Override
            public void onRecordVideoInfo(NativePlayer mp, int what, int extra) {
                if (MgtvPlayerCore.recordVideoListenerOf(MgtvPlayerCore.this) != null) {
                    MgtvPlayerCore.recordVideoListenerOf(MgtvPlayerCore.this).onRecordVideoInfo(what, extra);
                }
            }

            @Override
            public void onRecordVideoErr(NativePlayer mp, int what, int extra) {
                if (MgtvPlayerCore.recordVideoListenerOf(MgtvPlayerCore.this) != null) {
                    MgtvPlayerCore.recordVideoListenerOf(MgtvPlayerCore.this).onRecordVideoErr(what, extra);
                }
            }

        });
    }

    public final boolean isCencDrm() {
        // False when drmSession is null, since instanceof is false for null.
        return drmSession instanceof CencDrmSession;
    }

    public int getDecodeType() {
        return decodeType;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setSeekCompleteListener(MgtvPlayerListener.OnSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
        this.player.setOnSeekCompleteListener(new NativePlayer.SeekCompleteCallback() {

            @Override
            public void onSeekComplete(NativePlayer mp, int what, int extra) {
                if (MgtvPlayerCore.seekCompleteListenerOf(MgtvPlayerCore.this) != null) {
                    MgtvPlayerCore.seekCompleteListenerOf(MgtvPlayerCore.this).onSeekComplete(what, extra);
                }
            }

        });
    }

    public float getPropertyFloat(int property, float defaultValue) {
        NativePlayer activePlayer = getActivePlayer();
        // Any other player returns the caller's defaultValue unchanged.
        if (activePlayer instanceof ImgoMediaPlayerLib) {
            return ((ImgoMediaPlayerLib) activePlayer).getPropertyFloat(property, defaultValue);
        }
        return defaultValue;
    }

    public void nativeCrashTest(int type) {
        NativePlayer activePlayer = getActivePlayer();
        if (activePlayer instanceof ImgoMediaPlayerLib) {
            ((ImgoMediaPlayerLib) activePlayer).nativeCrashTest(type);
        }
    }

    public void setSourceFlowHandledListener(MgtvPlayerListener.OnSourceFlowHandledListener listener) {
        this.sourceFlowHandledListener = listener;
    }

    public void setHttpKeepAlive(boolean enable) {}

    public int getAudioSessionId() {
        return audioSessionId;
    }

    public void setSourceNetHandledListener(MgtvPlayerListener.OnSourceNetHandledListener listener) {
        this.sourceNetHandledListener = listener;
    }

    public int setWanosAudioEffectConfig(byte[] config) {
        NativePlayer activePlayer = getActivePlayer();
        if (activePlayer instanceof ImgoMediaPlayerLib) {
            // -999 is the result when the active player is not the native engine; the config bytes
            // are not inspected here.
            return ((ImgoMediaPlayerLib) activePlayer).setWanosAudioEffectConfig(config);
        }
        return -999;
    }

    public NativePlayer getPlayer() {
        return player;
    }

    public void setSwitchSourceListener(MgtvPlayerListener.OnSwitchSourceListener listener) {
        this.switchSourceListener = listener;
        this.player.setOnSwitchSourceListener(new NativePlayer.SwitchSourceCallback() {

            @Override
            public void onSwitchSourceComplete(NativePlayer mp, String url, int what, int extra) {
                // what 0 on completion, like what 2 on info below, promotes the pending P2P task
                // to current; this runs before the listener check, so it happens even with no
                // listener set.
                if (what == 0 && MgtvPlayerCore.pendingP2pTaskOf(MgtvPlayerCore.this) != null) {
                    MgtvPlayerCore core = MgtvPlayerCore.this;
                    MgtvPlayerCore.setCurrentP2pTask(core, MgtvPlayerCore.pendingP2pTaskOf(core));
                }
                if (MgtvPlayerCore.switchSourceListenerOf(MgtvPlayerCore.this) != null) {
                    DebugLog.d(MgtvPlayerCore.logPrefixOf(MgtvPlayerCore.this), "switch video source complete (" + what + "," + extra + "," + url + ")");
                    MgtvPlayerCore.switchSourceListenerOf(MgtvPlayerCore.this).onSwitchSourceComplete(url, what, extra);
                }
            }

            @Override
            public void onSwitchSourceFailed(NativePlayer mp, String url, int what, int extra) {
                // A failure leaves the current P2P task unchanged.
                if (MgtvPlayerCore.switchSourceListenerOf(MgtvPlayerCore.this) != null) {
                    DebugLog.d(MgtvPlayerCore.logPrefixOf(MgtvPlayerCore.this), "switch video source failed (" + what + "," + extra + "," + url + ")");
                    MgtvPlayerCore.switchSourceListenerOf(MgtvPlayerCore.this).onSwitchSourceFailed(url, what, extra);
                }
            }

            @Override
            public void onSwitchSourceInfo(NativePlayer mp, String url, int what, int extra) {
                if (what == 2 && MgtvPlayerCore.pendingP2pTaskOf(MgtvPlayerCore.this) != null) {
                    MgtvPlayerCore core = MgtvPlayerCore.this;
                    MgtvPlayerCore.setCurrentP2pTask(core, MgtvPlayerCore.pendingP2pTaskOf(core));
                }
                if (MgtvPlayerCore.switchSourceListenerOf(MgtvPlayerCore.this) != null) {
                    DebugLog.d(MgtvPlayerCore.logPrefixOf(MgtvPlayerCore.this), "switch video source info (" + what + "," + extra + "," + url + ")");
                    MgtvPlayerCore.switchSourceListenerOf(MgtvPlayerCore.this).onSwitchSourceInfo(url, what, extra);
                }
            }

        });
    }

    public void setVideoSizeChangedListener(MgtvPlayerListener.OnVideoSizeChangedListener listener) {
        this.videoSizeChangedListener = listener;
        this.player.setOnVideoSizeChangedListener(new NativePlayer.VideoSizeChangedCallback() {

            @Override
            public void onVideoSizeChanged(NativePlayer mp, int width, int height, int sarNum, int sarDen) {
                // Width and height are stored before the listener check, so they are kept even
                // with no listener; sarNum and sarDen are neither stored nor forwarded here.
                MgtvPlayerCore.storeVideoWidth(MgtvPlayerCore.this, width);
                MgtvPlayerCore.storeVideoHeight(MgtvPlayerCore.this, height);
                if (MgtvPlayerCore.videoSizeChangedListenerOf(MgtvPlayerCore.this) != null) {
                    MgtvPlayerCore.videoSizeChangedListenerOf(MgtvPlayerCore.this).onVideoSizeChanged(width, height);
                }
            }

        });
    }

    public Bitmap getFrameBitmap(int width, int height) {
        // On API 14 and later the work goes to captureFrame, and the manual path below runs only
        // on older releases.
        if (BuildHelper.isApi14_IceCreamSandwichOrLater()) {
            return captureFrame(width, height);
        }
        NativePlayer current = player;
        // Uses player directly rather than getActivePlayer, so a native engine inside a wrapper
        // yields null here.
        if (!(current instanceof ImgoMediaPlayerLib)) {
            return null;
        }
        // One ARGB int per pixel: 320 by 180 needs 57,600 ints; width * height is int arithmetic
        // and overflows for very large sizes.
        int[] pixels = new int[width * height];
        // A result of 0 or below counts as failure and yields null.
        if (((ImgoMediaPlayerLib) current).getPicture32(width, height, pixels) <= 0) {
            DebugLog.e(buildLogPrefix(), "jdoe getPicture32 failed ");
            return null;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public IMGTVMediaDataSource getMediaDataSource() {
        return mediaDataSource;
    }

    public boolean isDnsCacheEnabled() {
        // Any positive count enables the cache; 0 and negative values do not.
        return dnsCacheEnable > 0;
    }

    public void setWarningListener(MgtvPlayerListener.OnWarningListener listener) {
        this.warningListener = listener;
    }

    public MgtvPlayerCore setReportConfig(PlayerReportManager reportManager) {
        // Returns this so that calls can be chained.
        reportConfig = reportManager;
        return this;
    }

    public void setReportParams(ReportParams reportParams) {
        this.reportParams = reportParams;
    }

    public boolean isBufferReady() {
        return isBufferReady;
    }
}
