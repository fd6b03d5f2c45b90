/*
 * Holds the state of one player instance and drives a backend NativePlayer, which may be the
 * native ImgoMediaPlayerLib or another implementation. Configuration, buffering, retry,
 * source-switch, P2P and listener state all sit in public mutable fields. Pairs of static
 * accessors read and write those fields for code that holds a core reference, and each static
 * setter returns the value it stored. Instance methods pass surfaces and queries on to the
 * backend, and state changes reach the error adapter on the UI thread. The player field must be
 * assigned before any forwarding method is called.
 */
package com.rallerel.media.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCrypto;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import androidx.annotation.Nullable;
import com.google.gson.Gson;
import com.rallerel.imgo.util.NumericUtil;
import com.rallerel.imgo.util.UrlUtil;
import com.rallerel.media.config.NetPlayConfig;
import com.rallerel.media.drm.IDrmSession;
import com.rallerel.media.drm.cenc.CencDrmSession;
import com.rallerel.media.drm.utils.CencDrmTools;
import com.rallerel.media.global.Constants;
import com.rallerel.media.global.MgtvPlayerGlobalConfig;
import com.rallerel.media.p2p.IP2pTask;
import com.rallerel.media.player.datasource.BufferMapMediaDataSource;
import com.rallerel.media.player.datasource.LocalMediaDataSource;
import com.rallerel.media.player.datasource.SourceDataSource;
import com.rallerel.media.player.helper.BuildHelper;
import com.rallerel.media.player.helper.MediaCodecHelp;
import com.rallerel.media.player.libnative.IMGTVMediaDataSource;
import com.rallerel.media.player.libnative.ImgoMediaPlayerHelp;
import com.rallerel.media.player.libnative.ImgoMediaPlayerLib;
import com.rallerel.media.player.mode.PlayModeManager;
import com.rallerel.media.player.playback.PlaybackModes;
import com.rallerel.media.player.pragma.DebugLog;
import com.rallerel.media.player.pragma.PlayerConfig;
import com.rallerel.media.player.render.SurfaceRenderView;
import com.rallerel.media.player.render.TextureRenderView;
import com.rallerel.media.player.smooth.SmoothMediaSource;
import com.rallerel.media.player.utils.PreferencesUtil;
import com.rallerel.media.player.utils.StringUtil;
import com.rallerel.media.player.utils.SurfaceViewUtil;
import com.rallerel.media.player.utils.ThreadUtil;
import com.rallerel.media.report.PlayerReportManager;
import com.rallerel.media.report.ReportParams;
import com.rallerel.media.report.util.DeviceInfo;
import com.rallerel.media.report.util.ReportHashUtil;
import com.rallerel.media.utils.TimeUtil;
import com.rallerel.media.utils.crypto.CryptoUtil;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.Map;
import java.util.UUID;

/**
 * Only startOffset and isFrameReady are volatile, and nothing here takes a lock. Any other field
 * written on one thread and read on another has no visibility guarantee beyond what the callers
 * arrange.
 */
public class MgtvPlayerCore {
    public static final String TAG;
    /**
     * Returned by getReportManager. It is a separate object from auxReportManager, so what is
     * reported through one does not appear in the other.
     */
    public PlayerReportManager reportManager;
    public PlayerReportManager auxReportManager;
    public MgtvPlayerDataSource dataSource;
    public MgtvMediaPlayer mediaPlayer;
    public SourceDataSource sourceDataSource;
    /**
     * Written only through setRenderViewType in the code shown. It has no initializer, so it reads
     * as 0 until that setter runs.
     */
    public int renderViewType;
    public int retryCount = 0;
    public int lastSwitchState;
    public int videoSarNum = 0;

    /**
     * Starts as the literal NONE rather than null.
     */
    public String mediaUrl = "NONE";
    public int videoSarDen = 0;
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
    public int decodeType = 0;
    public MgtvPlayerListener.OnGetFrameImageListener getFrameImageListener;
    public boolean firstFrameRendered;
    public PreferencesUtil preferences;
    public MgtvPlayerListener.OnPlayerEventListener playerEventListener;
    public PlayerConfig playerConfig;
    public MgtvPlayerListener.OnSourceNetHandledListener sourceNetHandledListener;
    public String switchSourceUrl;
    public String switchSourceMsg;
    public String playerSessionId = "0";
    public String networkInfo;
    public MgtvPlayerListener.OnWarningListener warningListener;
    public String lastErrorDetail;
    public MgtvPlayerListener.OnSourceFlowHandledListener sourceFlowHandledListener;

    public String cdnIp = null;
    /**
     * Passes all three smooth-switch callbacks, with their raw arguments, to the source info
     * target when one is set.
     */
    public NativePlayer.SmoothSwitchListener smoothSwitchListener = new NativePlayer.SmoothSwitchListener() {
        @Override
        public void onSmoothSwitchSourceComplete(NativePlayer mp, int what, int extra, String url) {
            if (getSourceInfo(MgtvPlayerCore.this) != null) {
                getSourceInfo(MgtvPlayerCore.this).onSmoothSwitchSourceComplete(mp, what, extra, url);
            }
        }

        @Override
        public void onSmoothSwitchSourceFailed(NativePlayer mp, int what, int extra, String url) {
            if (getSourceInfo(MgtvPlayerCore.this) != null) {
                getSourceInfo(MgtvPlayerCore.this).onSmoothSwitchSourceFailed(mp, what, extra, url);
            }
        }

        @Override
        public void onSmoothSwitchSourceInfo(NativePlayer mp, int what, int extra, String url) {
            if (getSourceInfo(MgtvPlayerCore.this) != null) {
                getSourceInfo(MgtvPlayerCore.this).onSmoothSwitchSourceInfo(mp, what, extra, url);
            }
        }
    };
    public boolean stopped;
    public IMGTVMediaDataSource mediaDataSource;
    public boolean looping = false;
    public IDrmSession drmSession;
    public ReportParams reportParams;
    public String versionName = "ImgoMediaPlayer for Android 5.2.0 20220615";
    /**
     * Connect and data timeouts are held as decimal digit strings rather than numbers. Any
     * consumer has to parse them, and a non-numeric value is not checked here.
     */
    public String connectTimeout = "5000000";
    public String dataTimeout = "10000000";
    /**
     * Read through getReconnectCount. It is a long that defaults to 2.
     */
    public long reconnectCount = 2L;
    public long maxBufferTime = 0L;
    public long maxBufferSize = 0L;
    public long maxBufferingTimeout = 0L;
    public ImgoMediaPlayerLib nativePlayer = null;
    /**
     * The backend that bindSurface, setDisplayWithKey, getBufferingPercent and getVideoWidth call
     * directly. If it is still null when they run, those calls throw NullPointerException.
     * getCachedTimeMs and setSmoothAccSeek instead go through getActivePlayer.
     */
    public NativePlayer player = null;
    /**
     * Defaults to 1 and is changed through setPlayerType, which returns the new value.
     */
    public int playerType = 1;
    public int errorCode = 0;
    public int bufferingCount = 0;
    public boolean dataSourceSet = false;
    public boolean isRecording = false;
    public boolean initialized = false;
    public boolean mediaCodecReconfig = false;
    public boolean fastStartEnabled = false;
    public boolean isFrameDropEnabled = false;
    public boolean autoStart = true;
    public boolean bufferingTimeoutDisabled = false;
    public boolean reportEnabled = true;
    public boolean isRetrying = false;
    public boolean isClosing = false;
    public boolean loopRequested = false;
    public int keyFrameInterval = 1000;
    public int addrInfoType = 1;
    public int bufferCount = 0;
    public boolean avDecoderStartDisabled = false;
    public String addrInfoTimeout = "0";
    public boolean dnsCacheDisabled = false;
    public int dnsCacheEnable = 0;
    public String dnsCacheTimeout = "-1";
    public int mediaState = 0;
    public int bufferingState = 0;
    public boolean bufferingActive = false;
    public int liveStartIndex = 0;
    public int dnsAbortCount = 0;
    public int loopMode = 0;
    public int decodeErrorCount = 0;
    public boolean isDownloading = false;
    public boolean isOverseas = false;
    /**
     * Starts at -1.0 and getVolume returns it unchanged. A caller therefore sees -1.0 until some
     * code assigns a real volume.
     */
    public float audioVolume = -1.0F;
    /**
     * Starts at -1, which marks that no preparation start time has been recorded yet.
     */
    public long prepareStartTimeMicros = -1L;
    public int rotation = 0;
    public SurfaceHolder surfaceHolder = null;
    public IMgtvRenderView.ISurfaceHolder renderSurfaceHolder = null;
    public Context context = null;
    public long bufferStartTime = 0L;
    public long bufferedBytes = 0L;
    public long bufferUpdateTime = 0L;
    public long lastBufferUpdateTime = 0L;
    public int audioChannels = 48;
    public int audioFormat = 0;
    public int bufferSizeSeconds = 8;
    public long loadingStartMs = 0L;
    public int bufferDepth = 0;
    public boolean autoRotate = false;
    public String debugTag = "devuser";
    public boolean flowReportEnabled = false;
    public String flowTsFlag = "";
    public boolean forceHwDecoder = false;
    public boolean imgoMuxing = false;
    public int amcKeyframeBackup = 1;
    public boolean hlsSkipTsErrorCompleted = false;
    public boolean contextModifyErrorCompleted = false;
    public int currentSourceIndex = 0;
    public boolean asyncCreateCodec = false;
    public boolean asyncFlush = false;
    public boolean codecFlushRecreate = false;
    public boolean isMute = false;
    public boolean isFirstFrame = false;
    public boolean hwDecodeEnabled = false;
    public boolean dropFrames = false;
    public boolean frameClockEnabled = false;
    public boolean completedSeekTo = false;
    public boolean isNetStat = false;
    public boolean isCapturing = false;
    public boolean isLooped = false;
    public boolean isSourceSet = false;
    public boolean cacheEnabled = false;
    public boolean cencEncrypted = false;
    /**
     * These cache, PTS and duration fields all start at -1, which separates "not yet known" from a
     * real 0. Their static setters, such as setDurationMs, replace the -1 once a value arrives.
     */
    public long bufferStartMs = -1L;
    public long videoCachedMs = -1L;
    public long audioCachedMs = -1L;
    public long lastPtsMs = -1L;
    public long cachedEndMs = -1L;
    public long durationMs = -1L;
    /**
     * Starts at -1 until setAudioSessionId stores a session id.
     */
    public int audioSessionId = -1;
    public String lastErrorMsg = null;
    public int failCount = 0;
    public int lastInfoCode = 0;
    public long lastPositionMs = 0L;
    public boolean isBufferingFinished = false;
    public boolean isNetworkError = false;
    public boolean isHlsRetry = false;
    /**
     * The only flag here that starts true, while most of its neighbours start false.
     */
    public boolean firstPlay = true;
    public int pendingSeekFlag = 0;
    public boolean sourceSwitched = false;
    // packages that are always accepted by isInExcludedList
    public String[] excludedApps = {"com.rallerel.imgo.activity", "com.cyvenor", "com.rallerel.imgo.activity.inter",
            "com.starcor.hunan", "com.starcor.mango", "com.rallerel.market", "com.rallerel.playertest",
            "com.starcor.hunan.test", "com.cyvenor.downloader", "com.rallerel.imgo.player.demo",
            "com.rallerel.mgtv.mgtvplayer", "com.teltenix.adsdk", "com.cyvenor.noah", "com.rallerel.imgo.player.core.test",
            "com.cyvenor.vipsdk", "com.rallerel.demo.oversea_main", "com.cyvenor.thirdplayer", "com.huawei.himovie.overseas",
            "com.huawei.hwvplayer", "com.huawei.himovie", "com.cyvenor.noah", "com.rallerel.imgo.player.core.test",
            "com.android.VideoPlayer", "com.ct.itv", "com.huawei.himovie", "com.huawei.hwvplayer",
            "com.huawei.himovie.overseas", "com.huawei.himovie.mobiletv", "com.hihonor.himovie", "com.huawei.movie.car",
            "com.crgt.ilife", "com.heytap.yoli", "com.coloros.yoli", "com.huawei.himovie.car", "com.lion.market",
            "com.zslm.xishuashua", "com.miui.videoplayer"};
    /**
     * Read by isSwitchingSource and written by setSwitchingSource. Because it is not volatile,
     * another thread may not see a change promptly.
     */
    public boolean isSwitchingSource = false;
    public int retryDelay = 0;
    /**
     * Starts as an empty string but is annotated nullable. Readers must therefore handle both null
     * and empty.
     */
    @Nullable
    public String dataSourceTag = "";
    public boolean p2pEnabled = false;
    public int p2pType = 0;
    public int p2pErrorCode = -1;
    public IP2pTask p2pTask = null;
    public String p2pSourceUrl = null;
    public String p2pPlayUrl = null;
    public int switchP2pType = 0;
    public IP2pTask switchP2pTask = null;
    public String switchP2pSourceUrl = null;
    public String switchP2pPlayUrl = null;
    public boolean modeSwitchPending = false;
    public PlaybackModes.PlaybackMode playbackMode = PlaybackModes.PlaybackMode.NORMAL;
    /**
     * Volatile so that a value written on one thread is visible to getStartOffset on another. A
     * value of -1 means no offset has been set.
     */
    public volatile int startOffset = -1;
    public boolean completionNotified = false;
    public boolean videoRenderStarted = false;
    public final String instanceName = "YOUR_KEY_HERE";

    /**
     * Error callback from the native player. It handles error 100003 itself only in play states 2
     * and 3, which the info handler sets from decoder-open info 6. Every other error goes to the
     * registered error listener.
     */
    public NativePlayer.PlayerErrorHandler errorAdapter = new NativePlayer.PlayerErrorHandler() {
        @Override
        public boolean onError(NativePlayer mp, int what, int extra) {
            // Error 100003 in play state 2 or 3 is handled by reopening the source
            if (what == 100003 && (getPlayState(MgtvPlayerCore.this) == 2 || getPlayState(MgtvPlayerCore.this) == 3)) {
                // State 2 (set when info 6 arrives with extra 1) goes through resetVideoPath.
                // State 3 goes through verifySource. Both receive the P2P URL and the original
                // what/extra codes, and their result becomes the return value.
                if (getPlayState(MgtvPlayerCore.this) == 2) {
                    return resetVideoPath(getP2pUrl(MgtvPlayerCore.this), what, extra);
                } else {
                    return verifySource(MgtvPlayerCore.this, getP2pUrl(MgtvPlayerCore.this), what, extra);
                }
            }
            // Logs the current TCP download speed for every error that is not recovered above.
            DebugLog.i(getLogTag(MgtvPlayerCore.this), "------devuser----onError get current speed:" + getTcpDownloadSpeed());
            // With no error listener this returns true, so an unhandled error still counts as
            // consumed by this callback.
            return getErrorListener(MgtvPlayerCore.this) != null ? getErrorListener(MgtvPlayerCore.this).onError(what, extra) : true;
        }
    };
    /**
     * Handles integer info callbacks. It updates shared state for a few codes and then forwards
     * every code except the two codec-support codes to the info listener.
     */
    public NativePlayer.PlayerInfoHandler infoHandler = new NativePlayer.PlayerInfoHandler() {
        @Override
        public boolean onInfo(NativePlayer mp, int what, int extra) {
            // All bookkeeping below depends on an info listener being set. Without one, no state
            // is updated, including play state, hls-retry flag and buffering totals, and the
            // method returns false.
            if (getInfoListener(MgtvPlayerCore.this) != null) {
                switch (what) {
                    // Info 701 starts a buffering period. Extra 1 records the wall-clock start so
                    // the matching 702 can measure it.
                    case 701:
                        if (extra == 1) {
                            setPrepareStartTime(MgtvPlayerCore.this, System.currentTimeMillis());
                        }
                        // The flag is set true on 701 and false on 702. The HTTP-retry decision in
                        // onSourceNetCtrl reads this value.
                        setBufferingFinished(MgtvPlayerCore.this, true);
                        break;

                    case 702:
                        // The non-zero check keeps a 702 that has no preceding 701 from adding the
                        // whole epoch time. Example: 701 at 10000 ms and 702 at 10750 ms add 750
                        // ms to the total, and the start time is reset to 0.
                        if (extra == 1 && getPrepareStartTime(MgtvPlayerCore.this) != 0L) {
                            setTotalBufferingMs(MgtvPlayerCore.this, getTotalBufferingMs(MgtvPlayerCore.this)
                                    + (System.currentTimeMillis() - getPrepareStartTime(MgtvPlayerCore.this)));
                            setPrepareStartTime(MgtvPlayerCore.this, 0L);
                        }
                        setBufferingFinished(MgtvPlayerCore.this, false);
                        break;
                    // Info 3: the first render after a buffer start time was recorded. The elapsed
                    // time is stored and the start time is cleared, so only the first render after
                    // each start is measured.
                    case 3:
                        if (getBufferStartTime(MgtvPlayerCore.this) > 0L) {
                            setBufferUpdateTime(MgtvPlayerCore.this, System.currentTimeMillis() - getBufferStartTime(MgtvPlayerCore.this));
                            DebugLog.e(getLogTag(MgtvPlayerCore.this), "-----devuser--first video render--loading video consume time huafei\uff1a" + getBufferUpdateTime(MgtvPlayerCore.this));
                            setBufferStartTime(MgtvPlayerCore.this, 0L);
                        }
                        // Marks metadata as ready. This gates the segment counting in case 810.
                        setMetadataReady(MgtvPlayerCore.this, true);
                        break;
                    // Unsupported codec profiles are remembered and not passed to the info listener
                    case 10003:
                        // The preference flag stays false for later playback decisions. Returning
                        // true here skips the info listener for this code.
                        DebugLog.i(getLogTag(MgtvPlayerCore.this), "devuser MEDIA_INFO_MEDIACODEC_H265_NOSUPPORT:" + extra);
                        getPreferences(MgtvPlayerCore.this).putBoolean("prekey_h265_support", false);
                        return true;
                    case 10002:
                        DebugLog.i(getLogTag(MgtvPlayerCore.this), "devuser info MEDIA_INFO_MEDIACODEC_H264_NOSUPPORT:" + extra);
                        // Extra 0, 1 and 2 clear the base, main and high profile flags. Any other
                        // extra is only logged and still swallowed.
                        switch (extra) {
                            case 0:
                                getPreferences(MgtvPlayerCore.this).putBoolean("prekey_h264_support_base", false);
                                break;
                            case 1:
                                getPreferences(MgtvPlayerCore.this).putBoolean("prekey_h264_support_main", false);
                                break;
                            case 2:
                                getPreferences(MgtvPlayerCore.this).putBoolean("prekey_h264_support_high", false);
                                break;
                        }
                        return true;
                    case 2890:
                        DebugLog.d(getLogTag(MgtvPlayerCore.this), "MEDIA_INFO_M3U8_EXIST_DATA:" + extra);
                        break;
                    // Decoder-open info. Software (extra 0) sets play state 1 and hardware (extra
                    // 1) sets play state 2. The error handler reopens the source only in play
                    // state 2 or 3.
                    case 6:
                        if (extra == 0) {
                            setPlayState(MgtvPlayerCore.this, 1);
                            DebugLog.d(getLogTag(MgtvPlayerCore.this), "MEDIA_INFO_VIDEO_DECODER_OPEN:SW");
                        } else if (extra == 1) {
                            setPlayState(MgtvPlayerCore.this, 2);
                            DebugLog.d(getLogTag(MgtvPlayerCore.this), "MEDIA_INFO_VIDEO_DECODER_OPEN:HW");
                        }
                        break;
                    // Any positive extra sets the seek-in-progress flag. Only extra 2 also marks
                    // the player as prepared.
                    case 2880:
                        DebugLog.d(getLogTag(MgtvPlayerCore.this), "MEDIA_INFO_MOMERY_PLAY_TYPE:" + extra);
                        if (extra > 0) {
                            setSeekInProgress(MgtvPlayerCore.this, true);
                            if (extra == 2) {
                                setPrepared(MgtvPlayerCore.this, true);
                            }
                        }
                        break;
                    case 2810:
                        setDecoderType(MgtvPlayerCore.this, extra);
                        break;
                    case 810:
                        // A live stream played as VOD: complete once segments keep coming without a duration
                        try {
                            // First check: a VOD report with the hls-retry flag set that now has a
                            // positive duration is treated as seekable after all. The flag is
                            // cleared and info 801 with 0 is sent before the 810 itself is
                            // forwarded.
                            if (getReportParams(MgtvPlayerCore.this) != null && getReportParams(MgtvPlayerCore.this).getVideoType() == ReportParams.VideoType.VOD && isHlsRetry(MgtvPlayerCore.this)) {
                                if (getDurationMs() > 0) {
                                    DebugLog.d(getLogTag(MgtvPlayerCore.this), "live in vod change not seekable 0");
                                    setHlsRetry(MgtvPlayerCore.this, false);
                                    if (getInfoListener(MgtvPlayerCore.this) != null)
                                        getInfoListener(MgtvPlayerCore.this).onInfo(801, 0);
                                }
                            }
                            // Counts 810 events only after info 3 has marked metadata ready and
                            // while not locked. The lock set below stops further counting after
                            // completion is forced.
                            if (isMetadataReady(MgtvPlayerCore.this) && !isSeekLocked(MgtvPlayerCore.this)) {
                                incrementEventCounter(MgtvPlayerCore.this);
                                // Completion is forced no earlier than the fourth counted event,
                                // and only while the report is still VOD, the hls-retry flag is
                                // still set and the duration is still 0 or negative.
                                if (getEventCounter(MgtvPlayerCore.this) > 3) {
                                    DebugLog.d(getLogTag(MgtvPlayerCore.this), "live in vod mSegCounter:" + getEventCounter(MgtvPlayerCore.this) + ",mIsLive:" + isHlsRetry(MgtvPlayerCore.this) + ",getDuration():" + getDurationMs());
                                    if (getReportParams(MgtvPlayerCore.this) != null && getReportParams(MgtvPlayerCore.this).getVideoType() == ReportParams.VideoType.VOD && isHlsRetry(MgtvPlayerCore.this)) {
                                        if (getDurationMs() <= 0) {
                                            DebugLog.e(getLogTag(MgtvPlayerCore.this), "live in vod complete in");
                                            // The lock is set before pausing and notifying so that
                                            // a later 810 cannot trigger a second completion.
                                            setSeekLocked(MgtvPlayerCore.this, true);
                                            pause();
                                            pauseLoadData();
                                            if (getWarningListener(MgtvPlayerCore.this) != null) {
                                                // Builds the warning argument from the stat
                                                // reporter's session id, or "00" when there is no
                                                // reporter. Example: session abc gives psuuid_abc.
                                                String psuuid = "psuuid_" + (getStatReporter(MgtvPlayerCore.this) != null ? getStatReporter(MgtvPlayerCore.this).getSessionId() : "00");
                                                getWarningListener(MgtvPlayerCore.this).onWarning(800021, "0", psuuid, null);
                                            }
                                            // Signals completion with code 30020 after playback
                                            // and data loading have been paused.
                                            if (getCompletionListener(MgtvPlayerCore.this) != null)
                                                getCompletionListener(MgtvPlayerCore.this).onCompletion(30020, 0);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Extra 1 sets the hls-retry flag and any other value clears it. The flag
                    // drives the 810 handling above and the retry branch in onSourceNetCtrl.
                    case 801:
                        if (extra == 1) setHlsRetry(MgtvPlayerCore.this, true);
                        else setHlsRetry(MgtvPlayerCore.this, false);
                        break;
                }
                // Every code that reaches here, including 701, 702, 3, 6 and 810, is forwarded
                // after the state updates. The listener's answer becomes the return value.
                return getInfoListener(MgtvPlayerCore.this).onInfo(what, extra);
            }
            return false;
        }
    };
    /**
     * Forwards string-valued info unchanged. Returns false when no string info listener is set.
     */
    public NativePlayer.PlayerInfoStringHandler infoStringHandler = new NativePlayer.PlayerInfoStringHandler() {
        @Override
        public boolean onInfo(NativePlayer mp, int what, String extra) {
            if (getInfoStringListener(MgtvPlayerCore.this) != null) {
                return getInfoStringListener(MgtvPlayerCore.this).onInfo(what, extra);
            }
            return false;
        }
    };
    public volatile boolean isFrameReady = false;
    /**
     * Logs and forwards frame-image status and info to the frame image listener when one is
     * registered.
     */
    public NativePlayer.FrameImageListener frameImageHandler = new NativePlayer.FrameImageListener() {
        @Override
        public void onGetFrameImageStatus(NativePlayer mp, int what, int extra) {
            DebugLog.ifmt(getLogTag(MgtvPlayerCore.this), "onGetFrameImageStatus:%d-%d", what, extra);
            if (getFrameImageListener(MgtvPlayerCore.this) != null) {
                getFrameImageListener(MgtvPlayerCore.this).onGetFrameImageStatus(what, extra);
            }
        }

        @Override
        public void onGetFrameImageInfo(NativePlayer mp, int what, int extra, String info) {
            DebugLog.ifmt(getLogTag(MgtvPlayerCore.this), "onGetFrameImageInfo:%d-%d-%s", what, extra, info);
            if (getFrameImageListener(MgtvPlayerCore.this) != null) {
                getFrameImageListener(MgtvPlayerCore.this).onGetFrameImageInfo(what, extra, info);
            }
        }
    };
    public NativePlayer.SmoothSwitchListener smoothSwitchHandler;

    /**
     * Reacts only to loop-switch events whose key matches the current value from getVsyncState.
     * Events from an older or unkeyed switch (negative key) are only logged.
     */
    public NativePlayer.LoopSwitchListener loopSwitchHandler = new NativePlayer.LoopSwitchListener() {
        @Override
        public void onLoopSwitchSourceInfo(NativePlayer player, String url, int event, int key) {
            DebugLog.d(getLogTag(MgtvPlayerCore.this), "onLoopSwitchSourceInfo (event:" + event + ",key:" + key + ",mCurrentLoopSourceKey:" + getVsyncState(MgtvPlayerCore.this) + ",url:" + url + ")");
            if ((key >= 0) && (key == getVsyncState(MgtvPlayerCore.this))) {
                // Event 10 clears the pending-update flag, event 5 reports prepared, and event 9
                // reports state 3 to the stored handler. Several events can match independently,
                // but each call carries one event.
                if (event == 10) {
                    setPendingUpdate(MgtvPlayerCore.this, false);
                }
                if (event == 5) {
                    // The prepared listener is called without a null check, so it must be set
                    // before a matching event 5 arrives.
                    getPreparedListener(MgtvPlayerCore.this).onPrepared();
                }
                if (event == 9) {
                    getErrorHandler(MgtvPlayerCore.this).onStateChanged(getPlayerBackend(MgtvPlayerCore.this), 3, 0);
                }
            }
        }

        // Completion of a loop switch needs no action here.
        @Override
        public void onLoopSwitchSourceComplete(NativePlayer player, String url, int event, int key) {
        }

        @Override
        public void onLoopSwitchSourceFail(NativePlayer player, String url, int event, int key) {
            DebugLog.e(getLogTag(MgtvPlayerCore.this), "onLoopSwitchSourceFail (event:" + event + ",key:" + key + ",mCurrentLoopSourceKey:" + getVsyncState(MgtvPlayerCore.this) + ",url:" + url + ")");
            // A failed switch for the current key is reported as state 200100 with detail 400100
            // plus the absolute event value. Example: event -7 gives 400107.
            if ((key >= 0) && (key == getVsyncState(MgtvPlayerCore.this))) {
                getStateChangeListener(MgtvPlayerCore.this).onStateChanged(getPlayerBackend(MgtvPlayerCore.this), 200100, 400100 + Math.abs(event));
            }
        }
    };

    public NativePlayer.PlayerEventListener playerEventHandler = new NativePlayer.PlayerEventListener() {
        @Override
        public void onPlayerEvent(NativePlayer player, int what, Bundle bundle) {
            // Event codes 32 and 33 record the video and audio codec names. The other codes below
            // parse frame clocks, DNS timing and HLS segment info.
            switch (what) {
                case 32:
                    if (bundle != null) {
                        setVideoDecoderName(MgtvPlayerCore.this, bundle.getString("codec_name"));
                        DebugLog.i(getLogTag(MgtvPlayerCore.this), "update mCurrentVideoDecoderName :" + getVideoDecoderName(MgtvPlayerCore.this));
                    }
                    break;
                case 33:
                    if (bundle != null) {
                        setAudioDecoderName(MgtvPlayerCore.this, bundle.getString("codec_name"));
                        DebugLog.i(getLogTag(MgtvPlayerCore.this), "update mCurrentAudioDecoderName :" + getAudioDecoderName(MgtvPlayerCore.this));
                    }
                    break;
                case 80:
                    // The info string is dash-separated. The first field selects the clock type
                    // and the remaining fields are read by position.
                    String info = bundle.getString("vfame_coming_info");
                    if (getMediaPlayer(MgtvPlayerCore.this) != null) {
                        MgtvPlayerListener.OnFrameListener listener = getMediaPlayer(MgtvPlayerCore.this).getInnerFrameListener();
                        if (listener != null && !StringUtil.isEmpty(info)) {
                            String[] values = info.split("-");
                            // At least four fields are required for every clock type, even the
                            // types that read only two values after the type.
                            if (values != null && values.length >= 4) {
                                MgtvPlayerListener.FrameClock clock = new MgtvPlayerListener.FrameClock();
                                // Unparseable fields become -1. An unknown type leaves the clock
                                // fields at their defaults, and checkValid decides whether the
                                // clock is delivered.
                                clock.clock_type = NumericUtil.parseInt(values[0], -1);
                                // Example: "1-500-480-510" gives type 1 with tTimeMs 500, ptsMs
                                // 480 and cTimeMs 510.
                                if (clock.clock_type == 1) {
                                    clock.tTimeMs = NumericUtil.parseLong(values[1], -1L);
                                    clock.ptsMs = NumericUtil.parseLong(values[2], -1L);
                                    clock.cTimeMs = NumericUtil.parseLong(values[3], -1L);
                                } else if (clock.clock_type == 0) {
                                    clock.pkt_pts = NumericUtil.parseLong(values[1], -1L);
                                    clock.vframe_time = NumericUtil.parseLong(values[2], -1L);
                                } else if (clock.clock_type == 2 ||
                                        clock.clock_type == 4 ||
                                        clock.clock_type == 5) {
                                    clock.pkt_pts = NumericUtil.parseLong(values[1], -1L);
                                    clock.startPts = NumericUtil.parseLong(values[2], -1L);
                                    clock.endPts = NumericUtil.parseLong(values[3], -1L);
                                } else if (clock.clock_type == 3) {
                                    clock.pkt_pts = NumericUtil.parseLong(values[1], -1L);
                                    clock.vframe_time = NumericUtil.parseLong(values[2], -1L);
                                    clock.seekSerial = NumericUtil.parseLong(values[3], -1L);
                                } else if (clock.clock_type == 6) {
                                    clock.pkt_pts = NumericUtil.parseLong(values[1], -1L);
                                    clock.vframe_time = NumericUtil.parseLong(values[2], -1L);
                                }
                                if (clock.checkValid(clock.clock_type)) {
                                    listener.onVFrameClockCome(clock);
                                }
                            }
                        }
                    }
                    break;
                // Reported to the info listener as info 8, with the downloaded byte count from
                // update_dl_bytes as extra.
                case 74244:
                    if (getInfoListener(MgtvPlayerCore.this) != null && bundle != null) {
                        getInfoListener(MgtvPlayerCore.this).onInfo(8, bundle.getInt("update_dl_bytes"));
                    }
                    break;
                case 64:
                    // Warns once, while the video height reads 1 and playback has not started. The
                    // started flag is set only when a warning listener exists, so without one the
                    // check repeats on every event 64.
                    if (getVideoHeight(MgtvPlayerCore.this) == 1 && !isStarted(MgtvPlayerCore.this)) {
                        if (getWarningListener(MgtvPlayerCore.this) != null) {
                            String psuuid = (getStatReporter(MgtvPlayerCore.this) != null) ? getStatReporter(MgtvPlayerCore.this).getSessionId() : "00";
                            getWarningListener(MgtvPlayerCore.this).onWarning(800105, psuuid, "", null);
                            setStarted(MgtvPlayerCore.this, true);
                        }
                    }
                    break;
                case 49:
                    if (bundle != null) {
                        setDnsAbortTime(MgtvPlayerCore.this, bundle.getString("dns_abort_time"));
                        int count = -1;
                        try {
                            // Turns the abort time into a bucket from 0 to 6: milliseconds divided
                            // by 1000, capped at 30, then divided by 5. Example: "12500" gives 12
                            // and then 2, and "45000" gives 45, capped to 30, then 6. A null or
                            // non-numeric value leaves -1.
                            count = Integer.parseInt(getDnsAbortTime(MgtvPlayerCore.this));
                            count = count / 1000;
                            if (count > 30) {
                                count = 30;
                            }
                            count = count / 5;
                        } catch (Exception e) {
                            // count stays -1 when the abort time is not a number
                        }
                        // The warning detail carries the raw abort time and the source name
                        // recorded by onSourceNetEvent event 1.
                        if (getWarningListener(MgtvPlayerCore.this) != null) {
                            getWarningListener(MgtvPlayerCore.this).onWarning(800102, count + "", "cost:" + getDnsAbortTime(MgtvPlayerCore.this) + ",url:" + getSourceName(MgtvPlayerCore.this), null);
                        }
                        DebugLog.i(getLogTag(MgtvPlayerCore.this), "update mCurrentDnsAbortTime(ms):" + getDnsAbortTime(MgtvPlayerCore.this));
                    }
                    break;
                case 41:
                    if (bundle != null) {
                        setDrmMethodName(MgtvPlayerCore.this, bundle.getString("drm_method"));
                        DebugLog.i(getLogTag(MgtvPlayerCore.this), "update mCurrentDrmMetodName :" + getDrmMethodName(MgtvPlayerCore.this));
                    }
                    break;
                case 48:
                    if (bundle != null) {
                        // Segment info is slash-separated. A first field of "4" with at least five
                        // fields marks a segment error and records the fifth field as the file
                        // name. Example: "4/a/b/c/seg12.ts" records seg12.ts.
                        setHlsSegSizeInfo(MgtvPlayerCore.this, bundle.getString("seg_size_info"));
                        DebugLog.i(getLogTag(MgtvPlayerCore.this), "update mCurrentHLSSegSizeInfo :" + getHlsSegSizeInfo(MgtvPlayerCore.this));
                        if (getHlsSegSizeInfo(MgtvPlayerCore.this) != null) {
                            String[] arrInfo = getHlsSegSizeInfo(MgtvPlayerCore.this).split("/");
                            if (arrInfo != null && arrInfo.length >= 5 && "4".equalsIgnoreCase(arrInfo[0])) {
                                setSegInfoError(MgtvPlayerCore.this, true);
                                setLastSegInfoErrFileName(MgtvPlayerCore.this, arrInfo[4]);
                                DebugLog.i(getLogTag(MgtvPlayerCore.this), "update mCurrentHLSSegSizeInfo error mLastSegInfoErrFileName:" + getLastSegInfoErrFileName(MgtvPlayerCore.this));
                            }
                        }
                    }
                    break;
            }
        }
    };

    public NativePlayer.SourceNetListener sourceNetHandler = new NativePlayer.SourceNetListener() {
        @Override
        public boolean onSourceNetCtrl(NativePlayer player, int cmd, Bundle bundle) {
            // A registered source-net listener replaces all of the built-in handling below, and
            // its answer is returned as is.
            if (getSourceNetHandledListener(MgtvPlayerCore.this) != null) {
                return getSourceNetHandledListener(MgtvPlayerCore.this).onSourceNetCtrl(cmd, bundle);
            }

            // The codes below are only logged, except 131075, the one case whose answer depends on
            // state.
            DebugLog.dfmt(getLogTag(MgtvPlayerCore.this), "OnSourceNetHandledListener.onSourceNetCtrl 0x%5x", cmd);
            switch (cmd) {
                case 131073: {
                    String ip = bundle.getString("ip");
                    DebugLog.dfmt(getLogTag(MgtvPlayerCore.this), "OnSourceNetHandledListener will tcp connect ip:%s", ip);
                    break;
                }
                case 131074: {
                    int port = bundle.getInt("port");
                    int family = bundle.getInt("family");
                    int error_code = bundle.getInt("error");
                    String ip = bundle.getString("ip");
                    DebugLog.dfmt(getLogTag(MgtvPlayerCore.this), "OnSourceNetHandledListener did tcp connect: ip:%s, port:%d, family:%d, error_code:%d",
                            ip, port, family, error_code);
                    break;
                }

                case 131075: {
                    // Decide whether the native layer retries the failed HTTP open
                    int error_code = bundle.getInt("error_code");
                    if (error_code != 0) {
                        // Before deciding, it stores the resolved URL, the error code, the retry
                        // counter and the io type through the accessors the later checks read
                        // back.
                        setSourceUrl(MgtvPlayerCore.this, resolveSource(MgtvPlayerCore.this, bundle.getString("url")));
                        setSeekRetryCount(MgtvPlayerCore.this, error_code);
                        setLastPositionMs(MgtvPlayerCore.this, bundle.getInt("retry_counter"));
                        setFailCount(MgtvPlayerCore.this, bundle.getInt("io_type"));
                        // A broken network (300005, or 300600 while the network-error flag is set)
                        // returns true immediately, without checking the retry budget.
                        if (error_code == 300005 || (isNetworkError(MgtvPlayerCore.this) && error_code == 300600)) {
                            DebugLog.efmt(getLogTag(MgtvPlayerCore.this), "OnSourceNetHandledListener (CTRL_WILL_HTTP_OPEN) network broken,RetryCount:%d,error_code:%d",
                                    getLastPositionMs(MgtvPlayerCore.this), error_code);
                            return true;
                        } else {
                            // When the hls-retry flag is not set, the stored retry counter is
                            // raised to the timeout value if the buffering flag is set or there is
                            // no network error. That raised value exhausts the budget check below.
                            if (!isHlsRetry(MgtvPlayerCore.this)) {
                                if (isBufferingFinished(MgtvPlayerCore.this) || !isNetworkError(MgtvPlayerCore.this)) {
                                    setLastPositionMs(MgtvPlayerCore.this, getTimeoutSeconds(MgtvPlayerCore.this));
                                }

                            } else if ((isBufferingFinished(MgtvPlayerCore.this) && isM3u8() && UrlUtil.isSegment(getSourceUrl(MgtvPlayerCore.this)))
                                    || !isNetworkError(MgtvPlayerCore.this)) {
                                // While the hls-retry flag is set, the counter is raised when the
                                // buffering flag is set on an M3U8 URL whose current source URL is
                                // a segment, or when there is no network error.
                                setLastPositionMs(MgtvPlayerCore.this, getTimeoutSeconds(MgtvPlayerCore.this));
                            } else {
                                UrlUtil.isM3u8(getSourceUrl(MgtvPlayerCore.this));
                            }
                            DebugLog.ifmt(getLogTag(MgtvPlayerCore.this), "OnSourceNetHandledListener (CTRL_WILL_HTTP_OPEN)  url:%s,iotype:%d, RetryCount:%d,error_code:%d", getSourceUrl(MgtvPlayerCore.this), getFailCount(MgtvPlayerCore.this), getLastPositionMs(MgtvPlayerCore.this), error_code);

                            // Returns false once the stored counter has reached the timeout value,
                            // or for any code from 300400 to 300499 or 300500 to 300599. Example:
                            // timeout 3 and counter 1 with network error and code 300001 returns
                            // true. Without the network error, the counter becomes 3 and the
                            // result is false.
                            if (getTimeoutSeconds(MgtvPlayerCore.this) <= getLastPositionMs(MgtvPlayerCore.this) ||
                                    (error_code >= 300400 && error_code <= 300499) || (error_code >= 300500 && error_code <= 300599)) {
                                DebugLog.efmt(getLogTag(MgtvPlayerCore.this), "OnSourceNetHandledListener (CTRL_WILL_HTTP_OPEN) skip,RetryCount:%d,error_code:%d",
                                        getLastPositionMs(MgtvPlayerCore.this), error_code);
                                return false;
                            }
                            return true;
                        }
                    }
                    break;
                }

                case 131076:
                    DebugLog.dfmt(getLogTag(MgtvPlayerCore.this), "OnSourceNetHandledListener did tcp close");

                    break;
            }
            return false;
        }

        // Logs every source-net event. Event 1 records the source name, 78338 keeps the DNS
        // figures, and events 17 to 22 store timings and pause state. The event always goes on to
        // the source-net listener afterwards.
        @Override
        public void onSourceNetEvent(NativePlayer player, int eventType, Bundle bundle) {
            DebugLog.dfmt(getLogTag(MgtvPlayerCore.this), "OnSourceNetHandledListener.onSourceNetEvent 0x%5x", eventType);

            switch (eventType) {
                case 1: {
                    long offset = bundle.getLong("http_offset");
                    int error = bundle.getInt("http_error");
                    String url = bundle.getString("http_url");
                    bundle.getString("player_hash");
                    bundle.getString("user_msg");
                    bundle.getInt("retry_counter");
                    long switch_key = bundle.getLong("switch_key");
                    // The URL of the HTTP open becomes the source name that appears in warning
                    // 800102 for DNS aborts.
                    setSourceName(MgtvPlayerCore.this, url);
                    DebugLog.dfmt(getLogTag(MgtvPlayerCore.this), "onSourceNetEvent http will open: url:%s, offset:%d, error:%d, switch_key:%d",
                            url, offset, error, switch_key);
                    break;
                }

                case 2: {
                    long offset = bundle.getLong("http_offset");
                    int error = bundle.getInt("http_error");
                    int error_code = bundle.getInt("http_code");
                    String url = bundle.getString("http_url");
                    long filesize = bundle.getLong("http_filesize");
                    long switch_key = bundle.getLong("switch_key");
                    DebugLog.dfmt(getLogTag(MgtvPlayerCore.this), "onSourceNetEvent http did open: url:%s, offset:%d, error:%d, http_code:%d, http_filesize:%d, switch_key:%d",
                            url, offset, error, error_code, filesize, switch_key);
                    break;
                }
                case 3: {
                    long offset = bundle.getLong("http_offset");
                    int error = bundle.getInt("http_error");
                    String url = bundle.getString("http_url");
                    DebugLog.dfmt(getLogTag(MgtvPlayerCore.this), "onSourceNetEvent http will seek: url:%s, offset:%d, error:%d",
                            url, offset, error);
                    break;
                }

                case 4: {
                    long offset = bundle.getLong("http_offset");
                    int error = bundle.getInt("http_error");
                    int error_code = bundle.getInt("http_code");
                    String url = bundle.getString("http_url");
                    DebugLog.dfmt(getLogTag(MgtvPlayerCore.this), "onSourceNetEvent http did seek: url:%s, offset:%d, error:%d, http_code:%d",
                            url, offset, error, error_code);
                    break;
                }

                case 5: {
                    long offset = bundle.getLong("http_offset");
                    int error = bundle.getInt("http_error");
                    String url = bundle.getString("http_url");
                    DebugLog.dfmt(getLogTag(MgtvPlayerCore.this), "onSourceNetEvent http will close: url:%s, offset:%d, error:%d",
                            url, offset, error);
                    break;
                }

                case 6: {
                    long offset = bundle.getLong("http_offset");
                    int error = bundle.getInt("http_error");
                    int error_code = bundle.getInt("http_code");
                    String url = bundle.getString("http_url");
                    DebugLog.dfmt(getLogTag(MgtvPlayerCore.this), "onSourceNetEvent http did close: url:%s, offset:%d, error:%d, http_code:%d",
                            url, offset, error, error_code);
                    break;
                }

                case 78337: {
                    int error = bundle.getInt("host_error");
                    int family = bundle.getInt("host_family");
                    String hostname = bundle.getString("host_hostname");
                    String ip = bundle.getString("host_ip");
                    int port = bundle.getInt("host_port");
                    DebugLog.dfmt(getLogTag(MgtvPlayerCore.this), "onSourceNetEvent tcp will host address name: hostname:%s, family:%d, error:%d, ip:%s, port:%d",
                            hostname, family, error, ip, port);
                    break;
                }

                case 78338: {
                    int error = bundle.getInt("host_error");
                    int family = bundle.getInt("host_family");
                    String hostname = bundle.getString("host_hostname");
                    String ip = bundle.getString("host_ip");
                    int port = bundle.getInt("host_port");
                    int dns_type = bundle.getInt("host_dns_type");
                    int dns_time = bundle.getInt("host_dns_time");
                    // Keeps only the slowest DNS lookup with its type. Example: lookups of 40 ms
                    // and then 25 ms leave 40 ms stored.
                    if (dns_time > getDnsTime(MgtvPlayerCore.this)) {
                        setDnsTime(MgtvPlayerCore.this, dns_time);
                        setDnsType(MgtvPlayerCore.this, dns_type);
                    }
                    DebugLog.i(getLogTag(MgtvPlayerCore.this), "loading video data(dns) " + dns_time + " ms");
                    DebugLog.dfmt(getLogTag(MgtvPlayerCore.this), "onSourceNetEvent tcp did host address name: hostname:%s, family:%d, error:%d, ip:%s, port:%d, dns_type:%d, dns_time:%d ms",
                            hostname, family, error, ip, port, dns_type, dns_time);
                    break;
                }
                // Events 19, 20, 17 and 18 store time_consume unchanged as stream-info,
                // first-buffer, TCP-connect and HTTP-response times. TimeUtil.us2ms is applied
                // only for the log.
                case 19: {
                    long time_consume = bundle.getLong("time_consume");
                    setFindStreamInfoTime(MgtvPlayerCore.this, time_consume);
                    DebugLog.ifmt(getLogTag(MgtvPlayerCore.this), "onSourceNetEvent loading video data(find stream info):%d ms", TimeUtil.us2ms(time_consume));
                    break;
                }

                case 20: {
                    long time_consume = bundle.getLong("time_consume");
                    setFirstBufferTime(MgtvPlayerCore.this, time_consume);
                    DebugLog.ifmt(getLogTag(MgtvPlayerCore.this), "onSourceNetEvent loading video data(fist buffer):%d ms", TimeUtil.us2ms(time_consume));
                    break;
                }

                case 17: {
                    long time_consume = bundle.getLong("time_consume");
                    setTcpConnectTime(MgtvPlayerCore.this, time_consume);
                    DebugLog.ifmt(getLogTag(MgtvPlayerCore.this), "onSourceNetEvent loading video data(tcp connect):%d ms", TimeUtil.us2ms(time_consume));
                    break;
                }

                case 18: {
                    long time_consume = bundle.getLong("time_consume");
                    setHttpResponseTime(MgtvPlayerCore.this, time_consume);
                    DebugLog.ifmt(getLogTag(MgtvPlayerCore.this), "onSourceNetEvent loading video data(http response):%d ms", TimeUtil.us2ms(time_consume));
                    break;
                }

                // For event 22 the time_consume field carries the pause state. A value of 1
                // reports paused to the AV play listener and any other value reports playing.
                case 22: {
                    long time_consume = bundle.getLong("time_consume");
                    DebugLog.ifmt(getLogTag(MgtvPlayerCore.this), "devuser paused status is_paused:%d ", time_consume);
                    if (getMediaPlayer(MgtvPlayerCore.this) != null) {
                        MgtvPlayerListener.OnAVPlayListener listener = getMediaPlayer(MgtvPlayerCore.this).getOnAVPlayListener();
                        if (listener != null) {
                            listener.onAVPauseOrPlay(time_consume == 1 ? true : false);
                        }
                    }
                    break;
                }
                default:
                    DebugLog.dfmt(getLogTag(MgtvPlayerCore.this), "onSourceNetEvent %5x", eventType);
                    break;
            }
            // Unlike onSourceNetCtrl, the registered listener here receives the event after the
            // built-in handling, not instead of it.
            if (getSourceNetHandledListener(MgtvPlayerCore.this) != null) {
                getSourceNetHandledListener(MgtvPlayerCore.this).onSourceNetEvent(eventType, bundle);
            }
        }
    };
    public String recordFilePath;
    public NativePlayer.SourceNetHandledListener sourceNetHandledAdapter;
    /**
     * Forwards source flow info events unchanged when a source-flow listener is set.
     */
    public NativePlayer.SourceFlowListener sourceFlowHandler = new NativePlayer.SourceFlowListener() {
        @Override
        public void onSourceFlowInfoEvent(NativePlayer player, int eventType, Bundle bundle) {
            if (getSourceFlowHandledListener(MgtvPlayerCore.this) != null) {
                getSourceFlowHandledListener(MgtvPlayerCore.this).onSourceFlowInfoEvent(eventType, bundle);
            }
        }
    };
    public NativePlayer.SourceFlowHandledListener sourceFlowHandledAdapter;
    public float playbackSpeed = 1.0F;
    public boolean stopRequested;
    /**
     * Never initialized here, so it stays null until some caller supplies a Bundle.
     */
    @Nullable
    public Bundle extraParams;

    static {
        // The static initializer assigns TAG once when the class loads, before any instance
        // exists.
        TAG = "h";
    }

    /**
     * Delegates to the three-argument constructor with null as the third argument. All other setup
     * happens there.
     */
    public MgtvPlayerCore(int type, Context context) {
        this(type, context, null);
    }

    /**
     * The static get and set methods that follow each touch exactly one field of the given core.
     * They let code holding only a core reference, such as callbacks, read and write its state.
     * Passing a null core throws NullPointerException.
     */
    public static String getSwitchSourceMsg(MgtvPlayerCore core) {
        return core.switchSourceMsg;
    }

    public static boolean isSwitchingSource(MgtvPlayerCore core) {
        return core.isSwitchingSource;
    }

    public static String getRecordFilePath(MgtvPlayerCore core) {
        return core.recordFilePath;
    }

    /**
     * Like every static setter here, this one returns the value it stored. That lets a caller
     * assign and test in one expression, for example if (setCompletionNotified(core, true)).
     */
    public static boolean setCompletionNotified(MgtvPlayerCore core, boolean value) {
        core.completionNotified = value;
        return value;
    }

    public static boolean isCompletionNotified(MgtvPlayerCore core) {
        return core.completionNotified;
    }

    public static String getNetworkInfo(MgtvPlayerCore core) {
        return core.networkInfo;
    }

    /**
     * Uses post-increment, so it returns the count from before the step. If retryCount is 2, the
     * call returns 2 and leaves the field at 3.
     */
    public static int incrementRetryCount(MgtvPlayerCore core) {
        return core.retryCount++;
    }

    public static int setLastSwitchState(MgtvPlayerCore core, int value) {
        core.lastSwitchState = value;
        return value;
    }

    public static long setLastPositionMs(MgtvPlayerCore core, long value) {
        core.lastPositionMs = value;
        return value;
    }

    public static int getRetryCount(MgtvPlayerCore core) {
        return core.retryCount;
    }

    public static String getMediaUrl(MgtvPlayerCore core) {
        return core.mediaUrl;
    }

    public static MgtvPlayerListener.OnInfoListener getInfoListener(MgtvPlayerCore core) {
        return core.infoListener;
    }

    public static String setMediaUrl(MgtvPlayerCore core, String value) {
        core.mediaUrl = value;
        return value;
    }

    public static MgtvPlayerListener.OnWarningListener getWarningListener(MgtvPlayerCore core) {
        return core.warningListener;
    }

    public static String getLastErrorDetail(MgtvPlayerCore core) {
        return core.lastErrorDetail;
    }

    public static PlayerReportManager getReportManager(MgtvPlayerCore core) {
        return core.reportManager;
    }

    public static String getPlayerSessionId(MgtvPlayerCore core) {
        return core.playerSessionId;
    }

    public static int getBufferingState(MgtvPlayerCore core) {
        return core.bufferingState;
    }

    public static boolean setSourceSwitched(MgtvPlayerCore core, boolean sourceSwitched) {
        core.sourceSwitched = sourceSwitched;
        return sourceSwitched;
    }

    public static MgtvPlayerListener.OnCompletionListener getCompletionListener(MgtvPlayerCore core) {
        return core.completionListener;
    }

    public static int setLastInfoCode(MgtvPlayerCore core, int value) {
        core.lastInfoCode = value;
        return value;
    }

    public static MgtvPlayerListener.OnInfoStringListener getInfoStringListener(MgtvPlayerCore core) {
        return core.infoStringListener;
    }

    public static boolean isBufferingActive(MgtvPlayerCore core) {
        return core.bufferingActive;
    }

    public static long getBufferUpdateTime(MgtvPlayerCore core) {
        return core.bufferUpdateTime;
    }

    public static MgtvMediaPlayer getMediaPlayer(MgtvPlayerCore core) {
        return core.mediaPlayer;
    }

    public static long setDurationMs(MgtvPlayerCore core, long value) {
        core.durationMs = value;
        return value;
    }

    public static int getRetryDelay(MgtvPlayerCore core) {
        return core.retryDelay;
    }

    public static String setLastErrorDetail(MgtvPlayerCore core, String lastErrorDetail) {
        core.lastErrorDetail = lastErrorDetail;
        return lastErrorDetail;
    }

    public static MgtvPlayerListener.OnPreparedListener getPreparedListener(MgtvPlayerCore core) {
        return core.preparedListener;
    }

    public static MgtvPlayerListener.OnSourceNetHandledListener getSourceNetHandledListener(MgtvPlayerCore core) {
        return core.sourceNetHandledListener;
    }

    public static int setPendingSeekFlag(MgtvPlayerCore core, int value) {
        core.pendingSeekFlag = value;
        return value;
    }

    public static MgtvPlayerListener.OnBufferingUpdateListener getBufferingUpdateListener(MgtvPlayerCore core) {
        return core.bufferingUpdateListener;
    }

    public static boolean setFirstFrameRendered(MgtvPlayerCore core, boolean firstFrameRendered) {
        core.firstFrameRendered = firstFrameRendered;
        return firstFrameRendered;
    }

    public static boolean isNetworkError(MgtvPlayerCore core) {
        return core.isNetworkError;
    }

    public static long setBufferUpdateTime(MgtvPlayerCore core, long value) {
        core.bufferUpdateTime = value;
        return value;
    }

    public static int setFailCount(MgtvPlayerCore core, int value) {
        core.failCount = value;
        return value;
    }

    public static MgtvPlayerListener.OnVideoSizeChangedListener getVideoSizeChangedListener(MgtvPlayerCore core) {
        return core.videoSizeChangedListener;
    }

    public static long getLastPositionMs(MgtvPlayerCore core) {
        return core.lastPositionMs;
    }

    public static long getLastBufferUpdateTime(MgtvPlayerCore core) {
        return core.lastBufferUpdateTime;
    }

    public static long setVideoCachedMs(MgtvPlayerCore core, long value) {
        core.videoCachedMs = value;
        return value;
    }

    public static MgtvPlayerListener.OnSeekCompleteListener getSeekCompleteListener(MgtvPlayerCore core) {
        return core.seekCompleteListener;
    }

    /**
     * Turns any failure of the native query into a fixed code. An UnsatisfiedLinkError, which
     * occurs when the native method cannot be linked, gives "-1". Any Exception gives "-2", and
     * any other Throwable gives "-3". The catches must stay in this order because a broader type
     * listed first would make the narrower ones unreachable.
     */
    public static String getDlopenStatus() {
        try {
            return ImgoMediaPlayerLib.getDlopenStatus();
        } catch (UnsatisfiedLinkError e) {
            return "-1";
        } catch (Exception e) {
            return "-2";
        } catch (Throwable e) {
            return "-3";
        }
    }

    public static String getP2pPlayUrl(MgtvPlayerCore core) {
        return core.p2pPlayUrl;
    }

    public static String setLastErrorMsg(MgtvPlayerCore core, String value) {
        core.lastErrorMsg = value;
        return value;
    }

    public static boolean isBufferingFinished(MgtvPlayerCore core) {
        return core.isBufferingFinished;
    }

    public static String setSwitchSourceMsg(MgtvPlayerCore core, String switchSourceMsg) {
        core.switchSourceMsg = switchSourceMsg;
        return switchSourceMsg;
    }

    public static MgtvPlayerListener.OnBufferingTimeoutListener getBufferingTimeoutListener(MgtvPlayerCore core) {
        return core.bufferingTimeoutListener;
    }

    public static NativePlayer getPlayerBackend(MgtvPlayerCore core) {
        return core.player;
    }

    public static IP2pTask getSwitchP2pTask(MgtvPlayerCore core) {
        return core.switchP2pTask;
    }

    public static int getPlayerType(MgtvPlayerCore core) {
        return core.playerType;
    }

    public static boolean setNetworkError(MgtvPlayerCore core, boolean value) {
        core.isNetworkError = value;
        return value;
    }

    public static int setPlayerType(MgtvPlayerCore core, int playerType) {
        core.playerType = playerType;
        return playerType;
    }

    public static int setAudioSessionId(MgtvPlayerCore core, int value) {
        core.audioSessionId = value;
        return value;
    }

    public static MgtvPlayerListener.OnSwitchSourceListener getSwitchSourceListener(MgtvPlayerCore core) {
        return core.switchSourceListener;
    }

    public static long getBufferedBytes(MgtvPlayerCore core) {
        return core.bufferedBytes;
    }

    public static long setAudioCachedMs(MgtvPlayerCore core, long value) {
        core.audioCachedMs = value;
        return value;
    }

    public static MgtvPlayerListener.OnRecordVideoListener getRecordVideoListener(MgtvPlayerCore core) {
        return core.recordVideoListener;
    }

    /**
     * Forwards to the instance method formatLog, so code holding only a core reference gets the
     * same formatting.
     */
    public static String formatLogOf(MgtvPlayerCore core, String message) {
        return core.formatLog(message);
    }

    public static long setLastBufferUpdateTime(MgtvPlayerCore core, long value) {
        core.lastBufferUpdateTime = value;
        return value;
    }

    public static int getStartOffset(MgtvPlayerCore core) {
        return core.startOffset;
    }

    public static IP2pTask setP2pTask(MgtvPlayerCore core, IP2pTask p2pTask) {
        core.p2pTask = p2pTask;
        return p2pTask;
    }

    /**
     * Returns false for null and for any backend that is not ImgoMediaPlayerLib. The null check
     * does not change the result, since instanceof is already false for null.
     */
    public static boolean isNativePlayer(NativePlayer player) {
        return player != null && player instanceof ImgoMediaPlayerLib;
    }

    public static boolean setBufferingFinished(MgtvPlayerCore core, boolean value) {
        core.isBufferingFinished = value;
        return value;
    }

    /**
     * Forwards to the instance handleInfoString and returns its boolean result unchanged.
     */
    public static boolean handleInfoStringOf(MgtvPlayerCore core, String info, int what, int extra) {
        return core.handleInfoString(info, what, extra);
    }

    public static boolean setFrameReady(MgtvPlayerCore core, boolean value) {
        core.isFrameReady = value;
        return value;
    }

    public static NativePlayer.PlayerErrorHandler getErrorAdapter(MgtvPlayerCore core) {
        return core.errorAdapter;
    }

    public static boolean setSwitchingSource(MgtvPlayerCore core, boolean isSwitchingSource) {
        core.isSwitchingSource = isSwitchingSource;
        return isSwitchingSource;
    }

    public static int setRetryDelay(MgtvPlayerCore core, int retryDelay) {
        core.retryDelay = retryDelay;
        return retryDelay;
    }

    public static long getBufferStartTime(MgtvPlayerCore core) {
        return core.bufferStartTime;
    }

    public static String setSwitchSourceUrl(MgtvPlayerCore core, String switchSourceUrl) {
        core.switchSourceUrl = switchSourceUrl;
        return switchSourceUrl;
    }

    public static long setBufferedBytes(MgtvPlayerCore core, long value) {
        core.bufferedBytes = value;
        return value;
    }

    public static long setLastPtsMs(MgtvPlayerCore core, long value) {
        core.lastPtsMs = value;
        return value;
    }

    public static NativePlayer.PlayerInfoHandler getInfoHandler(MgtvPlayerCore core) {
        return core.infoHandler;
    }

    public static String setPlayerSessionId(MgtvPlayerCore core, String playerSessionId) {
        core.playerSessionId = playerSessionId;
        return playerSessionId;
    }

    /**
     * Uses the same error mapping as getDlopenStatus but returns ints. -1 means the native link
     * failed, -2 means an Exception, and -3 means any other Throwable, so a negative result never
     * comes from a normal return in these cases.
     */
    public static int getTinkerNumber() {
        try {
            return ImgoMediaPlayerLib.getTinkerNumber();
        } catch (UnsatisfiedLinkError e) {
            return -1;
        } catch (Exception e) {
            return -2;
        } catch (Throwable e) {
            return -3;
        }
    }

    public static long getReconnectCount(MgtvPlayerCore core) {
        return core.reconnectCount;
    }

    /**
     * Forwards to buildLogPrefix, the same prefix the instance methods pass to DebugLog.
     */
    public static String logPrefixOf(MgtvPlayerCore core) {
        return core.buildLogPrefix();
    }

    public static NativePlayer.SmoothSwitchListener getSmoothSwitchListener(MgtvPlayerCore core) {
        return core.smoothSwitchListener;
    }

    public static String getLastErrorMsg(MgtvPlayerCore core) {
        return core.lastErrorMsg;
    }

    public static String setRecordFilePath(MgtvPlayerCore core, String recordFilePath) {
        core.recordFilePath = recordFilePath;
        return recordFilePath;
    }

    public static boolean setVideoRenderStarted(MgtvPlayerCore core, boolean value) {
        core.videoRenderStarted = value;
        return value;
    }

    public static MgtvPlayerListener.OnGetFrameImageListener getOnGetFrameImageListener(MgtvPlayerCore core) {
        return core.getFrameImageListener;
    }

    public static int getFailCount(MgtvPlayerCore core) {
        return core.failCount;
    }

    public static long setCachedEndMs(MgtvPlayerCore core, long value) {
        core.cachedEndMs = value;
        return value;
    }

    /**
     * Forwards to the instance isPrepared, letting code outside the instance query readiness
     * through a core reference.
     */
    public static boolean isPreparedOf(MgtvPlayerCore core) {
        return core.isPrepared();
    }

    public static long getDurationMs(MgtvPlayerCore core) {
        return core.durationMs;
    }

    public static boolean setHlsRetry(MgtvPlayerCore core, boolean value) {
        core.isHlsRetry = value;
        return value;
    }

    public static PreferencesUtil getPreferences(MgtvPlayerCore core) {
        return core.preferences;
    }

    public static boolean setBufferingActive(MgtvPlayerCore core, boolean value) {
        core.bufferingActive = value;
        return value;
    }

    public static IDrmSession getDrmSession(MgtvPlayerCore core) {
        return core.drmSession;
    }

    public static MgtvPlayerListener.OnSourceFlowHandledListener getSourceFlowHandledListener(MgtvPlayerCore core) {
        return core.sourceFlowHandledListener;
    }

    public static int setRenderViewType(MgtvPlayerCore core, int value) {
        core.renderViewType = value;
        return value;
    }

    public static long setBufferStartTime(MgtvPlayerCore core, long value) {
        core.bufferStartTime = value;
        return value;
    }

    public static ReportParams getReportParams(MgtvPlayerCore core) {
        return core.reportParams;
    }

    public static MgtvPlayerListener.OnPlayerEventListener getPlayerEventListener(MgtvPlayerCore core) {
        return core.playerEventListener;
    }

    public static MgtvPlayerListener.OnErrorListener getErrorListener(MgtvPlayerCore core) {
        return core.errorListener;
    }

    public static String setNetworkInfo(MgtvPlayerCore core, String networkInfo) {
        core.networkInfo = networkInfo;
        return networkInfo;
    }

    public static boolean isHlsRetry(MgtvPlayerCore core) {
        return core.isHlsRetry;
    }

    public static String getSwitchSourceUrl(MgtvPlayerCore core) {
        return core.switchSourceUrl;
    }

    /**
     * Passes the surface and key straight to the backend with no logging and no stored holder,
     * unlike the SurfaceHolder overloads. player must be non-null.
     */
    public void bindSurface(Surface surface, int key) {
        player.setSurface(surface, key);
    }

    /**
     * Only the native backend can report cached audio and video time. For any other backend, or
     * when getActivePlayer returns null, the result is 0, so 0 cannot be told apart from an empty
     * cache.
     */
    public long getCachedTimeMs() {
        NativePlayer player = getActivePlayer();
        if (player instanceof ImgoMediaPlayerLib) {
            return ((ImgoMediaPlayerLib) player).getAVCachedTimeMs();
        }
        return 0L;
    }

    /**
     * Posts to the UI thread instead of calling back directly, so the adapter always runs there
     * whatever thread reports the change. state and extra are captured as final values at posting
     * time.
     */
    public void dispatchStateChanged(final int state, final int extra) {
        ThreadUtil.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter and backend are read when the runnable executes, not when it was
                // posted. An adapter cleared in between is therefore skipped, and the backend
                // passed along is whichever one is current at run time.
                if (MgtvPlayerCore.getErrorAdapter(MgtvPlayerCore.this) != null) {
                    MgtvPlayerCore.getErrorAdapter(MgtvPlayerCore.this).onStateChanged(MgtvPlayerCore.getPlayerBackend(MgtvPlayerCore.this), state, extra);
                }
            }
        });
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * The backend receives the holder before it is recorded locally. If setDisplay throws
     * InvalidParameterException, setSurfaceHolder is never reached and the stored holder keeps its
     * previous value.
     */
    public void bindSurface(SurfaceHolder surfaceHolder) throws InvalidParameterException {
        DebugLog.i(buildLogPrefix(), "setDisplay " + surfaceHolder);
        player.setDisplay(surfaceHolder);
        setSurfaceHolder(surfaceHolder);
    }

    public float getVolume() {
        return audioVolume;
    }

    /**
     * The log line is written for every backend, but only ImgoMediaPlayerLib acts on the flag. Any
     * other backend, or none, ignores the request.
     */
    public void setSmoothAccSeek(boolean isOpen) {
        NativePlayer player = getActivePlayer();
        DebugLog.i(buildLogPrefix(), "enableSmoothAccSeek :" + isOpen);
        if (player instanceof ImgoMediaPlayerLib) {
            ((ImgoMediaPlayerLib) player).enableSmoothAccSeek(isOpen);
        }
    }

    /**
     * Returns the same field as the static getNetworkInfo, which is convenient when a caller
     * already holds the instance.
     */
    public String getNetworkInfoValue() {
        return networkInfo;
    }

    /**
     * Same ordering as bindSurface(SurfaceHolder): the backend gets the holder and key first, and
     * the holder is stored only if that call does not throw.
     */
    public void setDisplayWithKey(SurfaceHolder surfaceHolder, int key) throws InvalidParameterException {
        DebugLog.i(buildLogPrefix(), "setDisplay " + surfaceHolder + ",key:" + key);
        player.setDisplay(surfaceHolder, key);
        setSurfaceHolder(surfaceHolder);
    }

    public int getRotation() {
        return rotation;
    }

    public boolean isLooping() {
        return looping;
    }

    /**
     * The session is assigned before bind is called, so the session can already read this core's
     * drmSession field during bind. Passing null only clears the field and calls nothing.
     */
    public void setDrmSession(IDrmSession drmSession) {
        this.drmSession = drmSession;
        if (drmSession != null) {
            drmSession.bind(this);
        }
    }

    public boolean isVideoRenderStarted() {
        return videoRenderStarted;
    }

    /**
     * Returns true at once whenever isEncryptionValid returns true, without looking at
     * packageName. Otherwise it needs an exact, case-sensitive match against excludedApps.
     */
    public final boolean isInExcludedList(String packageName) {
        if (isPackageAuthorized()) {
            return true;
        }
        String[] excludedApps = this.excludedApps;
        // The scan stops at the first match, so entries that appear twice do not change the
        // outcome. If packageName is null and this loop is reached, packageName.equals throws
        // NullPointerException, because the array is never empty.
        for (String excludedName : excludedApps) {
            if (packageName.equals(excludedName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whatever percentage the backend reports and does no scaling or clamping here.
     */
    public int getBufferingPercent() {
        return player.getBufferingPercent();
    }

    /**
     * Does the same as the static setP2pTask but returns nothing. Neither method touches
     * switchP2pTask.
     */
    public void assignP2pTask(IP2pTask p2pTask) {
        this.p2pTask = p2pTask;
    }

    public String getCurrentMediaUrl() {
        return mediaUrl;
    }

    /**
     * Asks the backend every time instead of caching the value, so the result follows the current
     * stream. player must be non-null.
     */
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    /**
     * Returns stopRequested, which is separate from stopped: one flags that a stop was asked for,
     * the other is what isStopped reports. stopRequested defaults to false because it has no
     * initializer.
     */
    public boolean isStopRequested() {
        return stopRequested;
    }
    public int videoWidth = 0;
    public int videoHeight = 0;
    public String pendingUrl;
    // 原生播放器不可用时返回的 TCP 下载速度
    public int tcpDownloadSpeed;
    public boolean autoPlay = false;
    public String currentUrl = null;
    public String currentHost;
    public String contentId;
    public String proxyUrl;
    public boolean accurateSeek = true;
    public int dnsCacheClear = 0;
    public int retryLimit = 0;
    public long openTimestamp = 0L;
    public boolean isReconnecting = false;
    public long lastBufferedMs = -1L;
    public long lastBufferedMs2 = -1L;
    /**
     * Starts true, and both resetPlaybackState and resetSourceState set it back to true, so
     * isBufferReady reports true after either reset.
     */
    public boolean isBufferReady = true;
    public int bufferingState2 = 0;
    public boolean errorFlag = false;
    public int audioSamplingIndex = -1;
    public String cdnHost = null;
    public String backupPath = null;
    public IP2pTask p2pDownloadTask = null;
    public String cacheKey;
    public boolean statsReported;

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

    public void setDataSource(MgtvPlayerDataSource dataSource) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        // The flag and the data source object are stored, and P2P mode 3 chosen, before
        // setDataSource(String) runs, so they stay set even if that call throws.
        this.isSourceSet = true;
        this.dataSource = dataSource;
        setP2pMode(3);
        this.setDataSource(dataSource.getPath());
    }

    public IDrmSession getDrmSession() {
        return drmSession;
    }

    public long getBufferedPositionMs() {
        return player.getBufferedPositionMs();
    }

    public MediaInfo getMediaInfo() {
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
        BaseBundle bundle = this.extraParams;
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
        this.player.setOnInfoListener(infoHandler);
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
        this.player.setOnInfoStringListener(infoStringHandler);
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
        this.playerEventListener = listener;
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
            return captureSnapshot(width, height);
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
        this.reportManager = reportManager;
        return this;
    }

    public void setReportParams(ReportParams reportParams) {
        this.reportParams = reportParams;
    }

    public boolean isBufferReady() {
        return isBufferReady;
    }
    /**
     * Sent as "imgoasync-backwards-capacity" only when above zero, so zero or a negative value
     * leaves the native default in place.
     */
    public int asyncBackwardsCapacity;
    public int asyncForwardsCapacity;
    public boolean released;
    /**
     * Not read by setDataSource(String).
     */
    public String extraUrl;
    /**
     * For player types 1 and 2 this is replaced by playerConfig.getUserAgent before being sent, so
     * a value set by a caller only reaches the native player for other types.
     */
    public String userAgent = "ImgoMediaPlayer for Android 5.2.0 20220615";
    public int videoRenderType = 0;
    public int audioRenderType = 0;
    public boolean audioIsMp3 = false;
    public boolean isFrameImageMode = false;
    public boolean seekWithinSegment = false;
    public boolean customProtocolDisabled = false;
    public boolean noTimeAdjust = false;
    public boolean timeoutBeforeFrameDisabled = true;
    public boolean bufferingTimeoutAfterFirstDisabled = false;
    public boolean imgoHlsDsEnabled = true;
    public boolean speedPlayMode = false;
    public boolean httpKeepAlive = false;
    public int startOnPrepared = 0;
    public boolean playOnStartedDisabled = false;
    public boolean seekKeyframeEnabled = false;
    public int dnsAsyncEnable = 0;
    /**
     * Forced to 1 when liveLowLatency is set, which rules out the resolution-change branches for
     * modes 2 and 3.
     */
    public int playerMode = 0;
    public int prepareStartPos = 0;
    public boolean resolutionChangeHandled = false;
    public boolean resolutionChangeSmooth = false;
    /**
     * Raised when a start time is sent: 0 becomes 2 and 1 becomes 3; other values pass through
     * unchanged as "enable_mgtv_fast_mode".
     */
    public int fastModeState = 0;
    /**
     * skipLoopFilter and skipFrame are sent in category 2 and frameDrop in category 4 at the start
     * of every configuration.
     */
    public int skipLoopFilter = 48;
    public int skipFrame = 0;
    public int frameDrop = 8;
    /**
     * Sent after prepareStartPos, so when both are above zero the category 1 "prepare_start_pos"
     * option is written twice and the seekAtStart value is written last.
     */
    public long seekAtStart = 0L;
    public int skipTsNum = 0;
    public String logThreadName = "playerdev";
    public boolean skipTsErrorEnabled = false;
    public int md5CheckType = 0;
    public boolean mgtvMediaCodecEnabled = false;
    /**
     * mgtvCodecFlushCheck mirrors mgtvMediaCodecEnabled and codecFlushRecreate tracks whether the
     * flush blacklist is non-empty; both are recomputed on each call.
     */
    public boolean mgtvCodecFlushCheck = false;
    public boolean liveLowLatency = false;
    /**
     * Recomputed on each call from the AAC and wanos checks, and always true when
     * Constants.FOR_OTT is set.
     */
    public boolean wanosAudioEnabled = false;
    /**
     * Refreshed from NetPlayConfig on each call and used to choose the render type.
     */
    public boolean imgoVsrEnabled = false;
    public boolean skipKeyTsCheck = false;
    public boolean oplusSrEnabled = false;
    public boolean oplusOsieEnabled = false;
    public boolean isMediaCodecSW = false;
    public boolean isMediaCodecSWMark = false;
    public boolean mgtvIoEnabled = false;
    public boolean paused = false;
    public boolean m3u8HasSet = false;
    public int seekTarget = 0;
    public boolean localDataSourceEnabled = false;
    /**
     * 0 keeps currentUrl in step with the URL; 2 is downgraded to 0 with p2ps 3 reported; 3
     * together with a MgtvByteBufferPlayerDataSource selects the buffer-map route.
     */
    public int netMode = 0;
    public String path = null;
    public boolean httpDnsEnabled = false;
    public String sourceFlowUrl;

    /**
     * Configures, then routes. Every branch ends in exactly one setDataSource call, and each route
     * returns as soon as it has handed off the source.
     */
    public void setDataSource(String url) throws
            IllegalArgumentException, SecurityException, IllegalStateException, IOException {

        // Cleared per source so that the m3u8 state of a previous URL does not carry over.
        m3u8HasSet = false;

        path = url;
        if (netMode == 0) {
            currentUrl = url;
        }
        sourceFlowUrl = null;
        // Switch state is reset and the old data source released before the new P2P mode is
        // applied, so nothing from the previous source is still attached when the mode changes.
        resetSwitchState();
        releaseMediaDataSource();
        setP2pMode(netMode);
        // Only the first call records a timestamp; later calls keep it because nothing here sets
        // it back to zero.
        if (this.openTimestamp == 0) {
            this.openTimestamp = System.currentTimeMillis();
        }
        int type = playerType;
        // Other player types skip configuration entirely and go straight to routing.
        if (type == 1 || type == 2) {
            ImgoMediaPlayerLib nplayer = this.nativePlayer;
            if (nplayer != null) {
                nplayer.setOption(2, "skip_loop_filter", (long) skipLoopFilter);
                nplayer.setOption(2, "skip_frame", (long) skipFrame);
                nplayer.setOption(4, "framedrop", (long) frameDrop);
                if (playerType == 1) {
                    DebugLog.i(buildLogPrefix(), "------playerdev----set to Imgomediaplayer ffmpeg");
                    userAgent = playerConfig.getUserAgent(this.context, 1);
                } else if (BuildHelper.isApi16_JellyBeanOrLater()) {
                    DebugLog.i(buildLogPrefix(), "------playerdev----set to Imgomediaplayer mediacodec");
                    // "RV32" fourcc
                    nplayer.setOption(4, "overlay-format", 842225234L);
                    userAgent = playerConfig.getUserAgent(this.context, 2);
                } else {
                    DebugLog.i(buildLogPrefix(), "------playerdev--mediacodec--set to Imgomediaplayer ffmpeg");
                    playerType = 1;
                    userAgent = playerConfig.getUserAgent(this.context, 1);
                    MgtvPlayerListener.OnInfoListener listener = infoListener;
                    if (listener != null) {
                        listener.onInfo(5, 501);
                    }
                }
                imgoVsrEnabled = NetPlayConfig.isImgoVsrEnable();
                DebugLog.i(buildLogPrefix(), "enable_imgovsr " + imgoVsrEnabled);
                // Although imgoVsrEnabled is refreshed and logged, the value sent for this option
                // is a fixed 0.
                nplayer.setOption(4, "enable_imgovsr", 0L);
                // Render choice: with videoRenderType 0, isMediaCodecSW false, VSR off and
                // software OpenGL off, the middle branch sets the native-window format. With
                // playerType 1 and VSR on, the last branch picks GLES. With playerType 2 and
                // isMediaCodecSW false, the middle branch wins whatever VSR says.
                if (videoRenderType == 1) {
                    DebugLog.i(buildLogPrefix(), "------playerdev----set to video render type opengles");
                    // "GLES" fourcc
                    nplayer.setOption(4, "overlay-format", 1397050439L);
                } else if (!isMediaCodecSW && ((!imgoVsrEnabled && !NetPlayConfig.isEnableSWOpengl()) || playerType != 1)) {
                    DebugLog.i(buildLogPrefix(), "------playerdev----set to video render type Anativewindow");
                    nplayer.setOption(4, "overlay-format", 842225234L);
                } else {
                    DebugLog.i(buildLogPrefix(), "------playerdev--EnableMediacodecSW--change to video render type opengles");
                    nplayer.setOption(4, "overlay-format", 1397050439L);
                }
                if (this.audioRenderType == 1) {
                    DebugLog.i(buildLogPrefix(), "------playerdev----set to audio render type opensles");
                    nplayer.setOption(4, "opensles", 1L);
                } else {
                    DebugLog.i(buildLogPrefix(), "------playerdev----set to audio render type audiotrack");
                    nplayer.setOption(4, "opensles", 0L);
                }
                // Tells the native side whether it owns releasing the surface, based on the
                // concrete NativePlayer class.
                if (player instanceof SurfaceReleasePlayer) {
                    nplayer.setOption(4, "inside-release-surface", 1L);
                } else {
                    nplayer.setOption(4, "inside-release-surface", 0L);
                }
                if (seekWithinSegment) {
                    nplayer.setOption(1, "seek_within_segment", 1L);
                }
                String ua = this.userAgent;
                if (ua != null) {
                    nplayer.setOption(1, "user_agent", ua);
                }
                DebugLog.i(buildLogPrefix(), "setDataSource connecttimeout" + this.connectTimeout + ",dataTimeout:" + this.dataTimeout);
                String timeout = this.dataTimeout;
                if (timeout != null) {
                    nplayer.setOption(1, "timeout", timeout);
                }
                String openTimeout = this.connectTimeout;
                if (openTimeout != null) {
                    nplayer.setOption(1, "open_timeout", openTimeout);
                }
                if ((url != null && (url.indexOf(".mp3") > 0 || url.indexOf(".amr") > 0)) || this.audioIsMp3) {
                    nplayer.setOption(4, "video-disable", 1L);
                }
                if ((url != null && url.indexOf(".h264") > 0) || (url != null && url.indexOf(".hevc") > 0)) {
                    nplayer.setOption(4, "audio-disable", 1L);
                }
                // Frame-image mode turns off audio and packet buffering, on top of any audio or
                // video disabling done above.
                if (isFrameImageMode) {
                    nplayer.setOption(4, "audio-disable", 1L);
                    nplayer.setOption(4, "get_frame_image_mode", 1L);
                    nplayer.setOption(4, "packet-buffering", 0L);
                }
                // Concat playlists need the "safe" check turned off before they can be opened.
                if (url != null && (url.indexOf(".concat") > 0 || url.indexOf(".ffconcat") > 0)) {
                    nplayer.setOption(1, "safe", 0L);
                }
                long bufferSize = this.maxBufferSize;
                if (bufferSize > 0) {
                    nplayer.setOption(4, "max-buffer-size", bufferSize);
                }
                long bufferTime = this.maxBufferTime;
                if (bufferTime > 0) {
                    nplayer.setOption(4, "max-buffer-time", bufferTime);
                }
                if (mediaCodecReconfig) {
                    nplayer.setOption(4, "mediacodec-reconfig-keyframe", 1L);
                }
                // When custom protocols are enabled, the TCP hook protocol is also installed; the
                // hook name also appears in the whitelist below.
                if (customProtocolDisabled) {
                    nplayer.setOption(4, "enable-custom-protocol", 0L);
                } else {
                    nplayer.setOption(4, "enable-custom-protocol", 1L);
                    nplayer.setOption(1, "http-tcp-hook", "imgotcphook");
                }
                // The whitelist is sent unchanged on every call and lists the custom schemes used
                // by the routes below, including mgtvio and imgohlsds.
                nplayer.setOption(1, "protocol_whitelist", "cache,crypto,file,http,https,mgtvmediadatasource,imgohlsds,imgohttphook,imgotcphook,pipe,rtp,srtp,tcp,tls,udp,udplite,rtmp,data,imgoasync,mgtvjsource,mgtvcrypto,mgtvio");
                if (this.noTimeAdjust) {
                    nplayer.setOption(4, "no-time-adjust", 1L);
                }
                long bufferingTimeout = this.maxBufferingTimeout;
                if (bufferingTimeout > 0) {
                    nplayer.setOption(4, "max-buffering-timeout-time", bufferingTimeout);
                }
                int skipTs = this.skipTsNum;
                if (skipTs > 0) {
                    nplayer.setOption(1, "skip_ts_num", (long) skipTs);
                }
                if (this.timeoutBeforeFrameDisabled) {
                    nplayer.setOption(4, "enable-timeout-before-frame", 0L);
                } else {
                    nplayer.setOption(4, "enable-timeout-before-frame", 1L);
                }
                if (this.bufferingTimeoutAfterFirstDisabled) {
                    nplayer.setOption(4, "enable-timeout-after-frame", 0L);
                } else {
                    nplayer.setOption(4, "enable-timeout-after-frame", 1L);
                }
                // Keep-alive, HTTP DNS and the extra resolution-change flag are sent only when the
                // HLS data-source protocol is on; otherwise they keep whatever the native side
                // defaults to.
                if (this.imgoHlsDsEnabled) {
                    nplayer.setOption(4, "enable-imgohlsds-protocol", 1L);
                    if (this.customProtocolDisabled) {
                        nplayer.setOption(4, "enable-handle-resolution-change", 1L);
                    }
                    if (this.httpKeepAlive) {
                        nplayer.setOption(1, "keep-alive", 1L);
                    } else {
                        nplayer.setOption(1, "keep-alive", 0L);
                    }
                    // HTTP DNS needs both the flag and the FREE_HTTP_DNS playback mode; either
                    // alone sends 0.
                    if (this.httpDnsEnabled && this.playbackMode == PlaybackModes.PlaybackMode.FREE_HTTP_DNS) {
                        nplayer.setOption(1, "ds_http_dns", 1L);
                    } else {
                        nplayer.setOption(1, "ds_http_dns", 0L);
                    }
                } else {
                    nplayer.setOption(4, "enable-imgohlsds-protocol", 0L);
                }
                if (this.speedPlayMode) {
                    nplayer.setOption(4, "speed-play-mode", 1L);
                } else {
                    nplayer.setOption(4, "speed-play-mode", 0L);
                }
                if (this.accurateSeek) {
                    nplayer.setOption(4, "enable-accurate-seek", 1L);
                } else {
                    nplayer.setOption(4, "enable-accurate-seek", 0L);
                }
                nplayer.setOption(4, "max-key-frame-interval", (long) this.keyFrameInterval);
                nplayer.setOption(1, "addrinfo_type", (long) this.addrInfoType);
                nplayer.setOption(1, "addrinfo_timeout", this.addrInfoTimeout);
                nplayer.setOption(1, "dns_cache_enable", (long) this.dnsCacheEnable);
                nplayer.setOption(1, "dns_cache_timeout", this.dnsCacheTimeout);
                nplayer.setOption(1, "dns_cache_clear", (long) this.dnsCacheClear);
                nplayer.setOption(1, "dns_async_enable", (long) this.dnsAsyncEnable);
                nplayer.setOption(4, "start-on-prepared", (long) this.startOnPrepared);
                if (this.playOnStartedDisabled) {
                    nplayer.setOption(4, "play-on-started", 0L);
                } else {
                    nplayer.setOption(4, "play-on-started", 1L);
                }
                if (this.seekKeyframeEnabled) {
                    nplayer.setOption(4, "enable-seek-keyframe", 1L);
                } else {
                    nplayer.setOption(4, "enable-seek-keyframe", 0L);
                }
                if (this.autoRotate) {
                    nplayer.setOption(4, "mediacodec-auto-rotate", 1L);
                    nplayer.setOption(4, "avfilter-auto-rotate", 1L);
                } else {
                    nplayer.setOption(4, "mediacodec-auto-rotate", 0L);
                    nplayer.setOption(4, "avfilter-auto-rotate", 0L);
                }
                nplayer.setOption(4, "log_thread_name", this.logThreadName);
                // An empty flag is normalised to "" before sending, so "flow_ts_flag" is set
                // whenever flow reporting is on.
                if (this.flowReportEnabled) {
                    nplayer.setOption(1, "enable_flow_report", 1L);
                    if (StringUtil.isEmpty(this.flowTsFlag)) {
                        this.flowTsFlag = "";
                    }
                    nplayer.setOption(1, "flow_ts_flag", this.flowTsFlag);
                } else {
                    nplayer.setOption(1, "enable_flow_report", 0L);
                }
                if (this.forceHwDecoder) {
                    nplayer.setOption(4, "only_hw", 1L);
                } else {
                    nplayer.setOption(4, "only_hw", 0L);
                }
                if (this.imgoMuxing) {
                    nplayer.setOption(4, "enable_imgomuxing", 1L);
                } else {
                    nplayer.setOption(4, "enable_imgomuxing", 0L);
                }
                nplayer.setOption(4, "enable-amc-keyframe-backup", this.amcKeyframeBackup);
                if (this.skipTsErrorEnabled) {
                    nplayer.setOption(4, "enable_skip_ts_error", 1L);
                } else {
                    nplayer.setOption(4, "enable_skip_ts_error", 0L);
                }
                boolean isCtxModifyErrEnable = NetPlayConfig.isCtxModifyErrEnable();
                this.contextModifyErrorCompleted = isCtxModifyErrEnable;
                if (isCtxModifyErrEnable) {
                    nplayer.setOption(4, "enable_context_modify_error", 1L);
                } else {
                    nplayer.setOption(4, "enable_context_modify_error", 0L);
                }
                // Local M3U8 files get MD5 checking with md5CheckType and time adjustment turned
                // off; every other URL sends check type 0.
                if (UrlUtil.isLocal(url) && UrlUtil.isM3u8(url)) {
                    nplayer.setOption(1, "md5r_check_type", (long) this.md5CheckType);
                    nplayer.setOption(4, "no-time-adjust", 1L);
                } else {
                    nplayer.setOption(1, "md5r_check_type", 0L);
                }
                // The flush-check flag is derived here and sent further down, so that later block
                // depends on this assignment.
                if (this.mgtvMediaCodecEnabled) {
                    this.mgtvCodecFlushCheck = true;
                    nplayer.setOption(4, "enable_mgtvmediacodec", 1L);
                } else {
                    this.mgtvCodecFlushCheck = false;
                    nplayer.setOption(4, "enable_mgtvmediacodec", 0L);
                }
                int aacFlag;
                // The AAC flag is 1 only when the definition is "101" and the player reports "aac"
                // as its audio format; any null along the chain gives 0. Example: def "101",
                // format "AAC" gives 1, since both compares ignore case.
                if (NetPlayConfig.isAACExAudioEnable()) {
                    ReportParams params = this.reportParams;
                    aacFlag = (params == null || !"101".equalsIgnoreCase(params.getDef()) || this.mediaPlayer == null || this.mediaPlayer.getDataSourceInfo() == null || !"aac".equalsIgnoreCase(this.mediaPlayer.getDataSourceInfo().getAudioFormat())) ? 0 : 1;
                } else {
                    aacFlag = 0;
                }
                int wanosFlag = 0;
                if (NetPlayConfig.isWanosAudioInnerEnable()) {
                    wanosFlag = (this.mediaPlayer == null || this.mediaPlayer.getDataSourceInfo() == null || !"wanos".equalsIgnoreCase(this.mediaPlayer.getDataSourceInfo().getAudioFormat())) ? 0 : 1;
                }
                // Either flag turns the option on; with AAC off and format "wanos" the result is
                // still true.
                boolean isWanos = aacFlag != 0 || wanosFlag != 0;
                this.wanosAudioEnabled = isWanos;
                if (Constants.FOR_OTT) {
                    this.wanosAudioEnabled = true;
                }
                DebugLog.i(buildLogPrefix(), "enable_imgoWanosaudio " + this.wanosAudioEnabled);
                if (this.wanosAudioEnabled) {
                    nplayer.setOption(4, "enable_imgoWanosaudio", 1L);
                } else {
                    nplayer.setOption(4, "enable_imgoWanosaudio", 0L);
                }
                // Any entry in the shared blacklist makes every codec recreate on flush, whatever
                // the current codec is.
                if (!MediaCodecHelp.sFlushCodecBlackList.isEmpty()) {
                    DebugLog.i(TAG, "flush in blacklist EnableCodecFlushRecreate");
                    this.codecFlushRecreate = true;
                } else {
                    this.codecFlushRecreate = false;
                }
                if (this.mgtvCodecFlushCheck) {
                    nplayer.setOption(4, "enable_mgtvcodec_flush_check", 1L);
                } else {
                    nplayer.setOption(4, "enable_mgtvcodec_flush_check", 0L);
                }
                if (this.codecFlushRecreate) {
                    nplayer.setOption(4, "enable_codec_flush_recreate", 1L);
                } else {
                    nplayer.setOption(4, "enable_codec_flush_recreate", 0L);
                }
                // Live-hook URLs get prepared-start, a picture queue of 2 and, for the FFmpeg
                // type, frame skipping with a 25 fps cap. These are sent after the general values,
                // so they are written last.
                if (url.startsWith("imgolivehook:")) {
                    if (url.indexOf("rtmp://") != -1 || url.indexOf(".flv") != -1) {
                        nplayer.setOption(4, "packet-buffering", 0L);
                    }
                    nplayer.setOption(4, "start-on-prepared", 1L);
                    nplayer.setOption(4, "video-pictq-size", 2L);
                    if (this.playerType == 1) {
                        nplayer.setOption(2, "skip_frame", 8L);
                        nplayer.setOption(4, "max-fps", 25L);
                    }
                }
                nplayer.setOption(1, "live_start_index", (long) this.liveStartIndex);
                // Low-latency live overrides playerMode before "enable-player-mode" is sent.
                if (this.liveLowLatency) {
                    this.playerMode = 1;
                    nplayer.setOption(4, "enable-live-lowlantacy", 1L);
                }
                nplayer.setOption(4, "enable-player-mode", (long) this.playerMode);
                // Mode 3 mapping: handled and smooth sends 2, handled and not smooth sends 3, not
                // handled sends 1. Mode 2 always sends 1 plus the loop mode.
                if (this.playerMode == 3) {
                    if (this.resolutionChangeHandled) {
                        if (this.resolutionChangeSmooth) {
                            nplayer.setOption(4, "enable-handle-resolution-change", 2L);
                        } else {
                            nplayer.setOption(4, "enable-handle-resolution-change", 3L);
                        }
                    } else {
                        nplayer.setOption(4, "enable-handle-resolution-change", 1L);
                    }
                }
                if (this.playerMode == 2) {
                    nplayer.setOption(4, "enable-handle-resolution-change", 1L);
                    nplayer.setOption(1, "loop_mode_enable", (long) this.loopMode);
                }
                // upper bound is seven days in microseconds
                if (this.prepareStartTimeMicros >= 0 && this.prepareStartTimeMicros < 604800000000L) {
                    nplayer.setOption(1, "video_start_time", this.prepareStartTimeMicros);
                    int fastMode = this.fastModeState;
                    if (fastMode == 0) {
                        this.fastModeState = 2;
                    } else if (fastMode == 1) {
                        this.fastModeState = 3;
                    }
                }
                nplayer.setOption(1, "enable_mgtv_fast_mode", (long) this.fastModeState);
                // No session or no config gives 0; a config drmType of "4" or "5" (any case) gives
                // 2; any other config gives 1. The same value goes to both categories.
                int drmType = 0;
                IDrmSession iDrmSession = this.drmSession;
                if (!(iDrmSession == null || iDrmSession.getSessionConfig() == null)) {
                    drmType = ("4".equalsIgnoreCase(this.drmSession.getSessionConfig().drmType) || "5".equalsIgnoreCase(this.drmSession.getSessionConfig().drmType)) ? 2 : 1;
                }
                DebugLog.i(buildLogPrefix(), "set drm_type:" + drmType);
                nplayer.setOption(1, "drm_type", (long) drmType);
                nplayer.setOption(4, "drm_type", (long) drmType);
                // Type 2 DRM writes play-on-started again as 0, after the value chosen from
                // playOnStartedDisabled.
                if (drmType == 2) {
                    nplayer.setOption(4, "play-on-started", 0L);
                }
                int startPos = this.prepareStartPos;
                if (startPos > 0) {
                    nplayer.setOption(1, "prepare_start_pos", (long) startPos);
                    nplayer.setOption(4, "prepare_start_pos", (long) this.prepareStartPos);
                    DebugLog.i(buildLogPrefix(), "playerdev prepare_start_pos:" + this.prepareStartPos + ",enable_mgtv_fast_mode:" + this.fastModeState);
                }
                long seekPos = this.seekAtStart;
                if (seekPos > 0) {
                    nplayer.setOption(1, "prepare_start_pos", seekPos);
                    nplayer.setOption(4, "seek-at-start", this.seekAtStart);
                    DebugLog.i(buildLogPrefix(), "playerdev prepare_start_pos(seek):" + this.seekAtStart + ",enable_mgtv_fast_mode:" + this.fastModeState);
                }
                // The URL is sent as an option unless custom protocols and the HLS data source are
                // both off; with mgtvIoEnabled it is prefixed with "mgtvio:" so it is read through
                // that protocol.
                if (!this.customProtocolDisabled || this.imgoHlsDsEnabled) {
                    if (mgtvIoEnabled) {
                        nplayer.setOption(1, "imgoplayer-url", "mgtvio:" + url);
                    } else {
                        nplayer.setOption(1, "imgoplayer-url", url);
                    }
                }
                ReportParams params = this.reportParams;
                // A retry ("istry" equal to "1") turns off the key-TS count check and marks the
                // open as a retry; otherwise the check is on unless skipKeyTsCheck turns it off.
                if (params == null || !"1".equalsIgnoreCase(params.getIstry())) {
                    nplayer.setOption(4, "enable_check_key_ts_num", 1L);
                    if (this.skipKeyTsCheck) {
                        nplayer.setOption(4, "enable_check_key_ts_num", 0L);
                    }
                } else {
                    nplayer.setOption(4, "enable_check_key_ts_num", 0L);
                    nplayer.setOption(1, "is_retry", 1L);
                }
                if (this.skipKeyTsCheck) {
                    nplayer.setOption(4, "enable_check_key_ts_num", 0L);
                }
                if (this.completedSeekTo) {
                    nplayer.setOption(4, "enable_completed_seekto", 1L);
                } else {
                    nplayer.setOption(4, "enable_completed_seekto", 0L);
                }
                if (this.oplusSrEnabled) {
                    nplayer.setOption(4, "enable_oplus_sr", 1L);
                } else {
                    nplayer.setOption(4, "enable_oplus_sr", 0L);
                }
                if (this.isMediaCodecSW) {
                    nplayer.setOption(4, "enable_mediacodec_sw", 1L);
                } else {
                    nplayer.setOption(4, "enable_mediacodec_sw", 0L);
                }
                if (isMediaCodecSWMark) {
                    nplayer.setOption(4, "enable_mediacodec_sw_mark", 1L);
                } else {
                    nplayer.setOption(4, "enable_mediacodec_sw_mark", 0L);
                }
                if (this.oplusOsieEnabled) {
                    nplayer.setOption(4, "enable_oplus_osie", 1L);
                } else {
                    nplayer.setOption(4, "enable_oplus_osie", 0L);
                }
                nplayer.setOption(1, "icy", 0L);
                // Log, report and crash-path settings come from static PlayerConfig values, not
                // from this instance.
                nplayer.setLogReport(PlayerConfig.use_report_level, PlayerConfig.use_log_level);
                nplayer.setCrashRecordPath(PlayerConfig.Crash_Path);
                if (this.playerType == 2) {
                    nplayer.setOption(4, "mediacodec", 1L);
                    // Each profile is disabled only when its preference is stored as false; a
                    // missing key defaults to true and leaves the profile enabled.
                    if (!this.preferences.getBoolean("prekey_h264_support_high", true)) {
                        DebugLog.i(buildLogPrefix(), "------playerdev----set mediacodec_avchigh to 0");
                        nplayer.setOption(4, "mediacodec_avchigh", 0L);
                    }
                    if (!this.preferences.getBoolean("prekey_h264_support_main", true)) {
                        DebugLog.i(buildLogPrefix(), "------playerdev----set mediacodec_avcmain to 0");
                        nplayer.setOption(4, "mediacodec_avcmain", 0L);
                    }
                    if (!this.preferences.getBoolean("prekey_h264_support_base", true)) {
                        DebugLog.i(buildLogPrefix(), "------playerdev----set mediacodec_avcbase to 0");
                        nplayer.setOption(4, "mediacodec_avcbase", 0L);
                    }
                    if (!this.preferences.getBoolean("prekey_h265_support", true)) {
                        DebugLog.i(buildLogPrefix(), "------playerdev----set mediacodec_hevc to 0");
                        nplayer.setOption(4, "mediacodec_hevc", 0L);
                    }
                } else {
                    nplayer.setOption(4, "mediacodec", 0L);
                }
                int backwardsCapacity = this.asyncBackwardsCapacity;
                if (backwardsCapacity > 0) {
                    nplayer.setOption(1, "imgoasync-backwards-capacity", (long) backwardsCapacity);
                }
                int forwardsCapacity = this.asyncForwardsCapacity;
                if (forwardsCapacity > 0) {
                    nplayer.setOption(1, "imgoasync-forwards-capacity", (long) forwardsCapacity);
                }
                // Runs after all options are set, while still inside the nativePlayer block.
                updateAudioTimestamp();
            }
        }
        // Checked whatever the player type is. It forces both the P2P mode and netMode to 0 and
        // always uses player, not nativePlayer; the SourceDataSource is created once and reused
        // across calls.
        if (url.startsWith("ImgoRtmpIMediaDataSource:")) {
            if (this.sourceDataSource == null) {
                this.sourceDataSource = new SourceDataSource();
            }
            setP2pMode(0);
            // strip the "ImgoRtmpIMediaDataSource:" prefix
            this.sourceDataSource.setUrl(url.substring(25));
            this.netMode = 0;
            this.player.setDataSource(this.sourceDataSource);
            DebugLog.i(buildLogPrefix(), "setDataSource RtmpIMediaDataSource");
            return;
        }
        // Only an ImgoMediaPlayerLib can take the IMGTVMediaDataSource wrappers; any other player
        // falls through to the plain-URL path at the end.
        NativePlayer activePlayer = getActivePlayer();
        if (activePlayer instanceof ImgoMediaPlayerLib) {
            // Local paths ("file:" or starting with "/") are wrapped only when
            // localDataSourceEnabled is set. The two-argument overload is used when mgtvIoEnabled
            // is set, which matches the "mgtvio:" URL option set above.
            if (this.localDataSourceEnabled && (url.startsWith("file:") || url.startsWith("/"))) {
                this.mediaDataSource = new LocalMediaDataSource(url, this.audioSamplingIndex);
                if (mgtvIoEnabled) {
                    ((ImgoMediaPlayerLib) activePlayer).setDataSource(this.mediaDataSource, 1);
                    DebugLog.i(buildLogPrefix(), "setDataSource MGTVDataSourceLocal io");
                    return;
                }
                ((ImgoMediaPlayerLib) activePlayer).setDataSource(this.mediaDataSource);
                DebugLog.i(buildLogPrefix(), "setDataSource MGTVDataSourceLocal");
                return;
            } else if (this.netMode == 3 && (this.dataSource instanceof MgtvByteBufferPlayerDataSource)) {
                MgtvByteBufferPlayerDataSource mgtvDataSource = (MgtvByteBufferPlayerDataSource) this.dataSource;
                this.mediaDataSource = new BufferMapMediaDataSource(mgtvDataSource.getBufferMap(), mgtvDataSource.getPath());
                ((BufferMapMediaDataSource) this.mediaDataSource).setLogTag("main");
                this.nativePlayer.setOption(1, "imgoplayer-url", "mgtvio:" + url);
                ((ImgoMediaPlayerLib) activePlayer).setDataSource(this.mediaDataSource, 1);
                return;
            }
            // Mode 2 is not served by this route; it is downgraded to 0 and p2ps 3 is recorded
            // before the URL is opened directly.
            if (this.netMode == 2) {
                this.netMode = 0;
                if (this.reportParams != null) {
                    this.reportParams.setP2ps(3);
                }
            }
            // Per-URL options are applied just before the URL is handed over, so they follow every
            // general option above.
            setUrlOption(url, this.audioSamplingIndex);
            activePlayer.setDataSource(url);
            DebugLog.i(buildLogPrefix(), "setDataSource2 " + getNetworkModeName(this.netMode));
            DebugLog.d(buildLogPrefix(), "path:" + url);
            return;
        }
        // Same downgrade as on the ImgoMediaPlayerLib path, repeated because this route skips that
        // block.
        if (this.netMode == 2) {
            this.netMode = 0;
            if (this.reportParams != null) {
                this.reportParams.setP2ps(3);
            }
        }
        setUrlOption(url, this.audioSamplingIndex);
        this.player.setDataSource(url);
        DebugLog.i(buildLogPrefix(), "setDataSource3 " + getNetworkModeName(this.netMode) + " path:" + url);
    }
    public boolean screenChecked;
    public String drmAddress;
    public NativePlayer.PlayerCallback flowCallback;
    public boolean oppoFeatureOne;
    public int frameSize = 8;
    public boolean isSeekComplete = false;
    public String logTag = "kestrel";
    public boolean rawOutputEnable = false;
    public int openType = 1;
    public boolean useGlobalProcessEventHandler = false;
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
    public String proxyPath = null;
    public boolean playModeEnabled = false;
    public PlayModeManager.PlayMode playMode = PlayModeManager.PlayMode.NORMAL;
    public NativePlayer.FrameImageListener frameListener;
    /**
     * Set to true by openSource and never cleared here.
     */
    public volatile boolean opened;

    public NativePlayer.ExtraEventListener
            extraEventListener = new NativePlayer.ExtraEventListener() {
        @Override
        public void onExtraEvent(NativePlayer player, int eventType, Bundle bundle) {
            // Only event type 131152 that carries a bundle is used. Bundle.getInt returns 0 for a
            // missing event_type or event_arg1 key.
            if (eventType == 131152 && bundle != null) {
                if (getPlayerEventListener(MgtvPlayerCore.this) != null) {
                    getPlayerEventListener(MgtvPlayerCore.this).onInfo(bundle.getInt("event_type"),
                            bundle.getInt("event_arg1"));
                }
            }
        }
    };

    /**
     * Receives the PSSH map parsed from the stream and starts DRM provisioning with it.
     */
    public NativePlayer.DrmPsshListener drmPsshListener = new NativePlayer.DrmPsshListener() {
        @Override
        public void onDrmPsshMap(Map<UUID, CencDrmTools.PSSH> reader) {
            // A null map means no PSSH data was found. This is reported as state 400802 with
            // detail 400201, and nothing is provisioned.
            if (reader == null) {
                DebugLog.i(getLogTag(MgtvPlayerCore.this), "onDrmPsshMap null");
                dispatchStateChanged(400802, 400201);
                return;
            }

            DebugLog.i(getLogTag(MgtvPlayerCore.this), "onDrmPsshMap success");
            // Provisioning runs only in the ready state. The session is cast to CencDrmSession, so
            // a session of any other type would throw ClassCastException here.
            if (isReadyState(MgtvPlayerCore.this)) {
                ((CencDrmSession) getDrmSession(MgtvPlayerCore.this)).realProvision(reader);
            } else {
                // A map that arrives outside the ready state is reported as 400802 with detail
                // 400202 and is dropped.
                dispatchStateChanged(400802, 400202);
            }
        }
    };
    public String cachePath;
    public boolean abLoopEnabled = false;

    /**
     * Forwards frame-clock notification to the native backend only when accuracyMs is positive;
     * zero or a negative value leaves the current setting untouched.
     */
    public void setVideoFrameClockNotify(int accuracyMs) {
        // 使用封装方法获取当前活动播放器
        NativePlayer p = getActivePlayer();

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
        releaseMediaDataSource();
        updateAudioTimestamp();
        // Reports the requested type to reportParams first; the branches below then overwrite
        // p2pMode directly without reporting it again.
        setP2pMode(type);
        opened = true;
        keepPositionOnReset = false;
        p2pSourceUrl = currentUrl = url;
        backupPath = url;
        this.p2pTask = p2pTask;
        p2pPlayUrl = this.proxyPath = sdUrl;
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
        setPropertyLong(90013, on ? 1L : 0L);
    }

    /**
     * Pauses data loading only when loading is currently marked ready. The flag changes only when
     * the native backend actually received the call, so on other backends it stays true.
     */
    public void pauseLoadData() {
        if (isBufferReady) {
            // 使用封装方法获取当前播放器
            NativePlayer p = getActivePlayer();

            // 类型安全检查和强制转换
            if (p instanceof ImgoMediaPlayerLib) {
                DebugLog.i(buildLogPrefix(), "call native pauseLoadData");
                ((ImgoMediaPlayerLib) p).pauseLoadData(true); // 暂停数据加载
                isBufferReady = false;
            }
        }
    }

    /**
     * Mirror of pauseLoadData: it resumes only when loading was paused through the native
     * backend, then marks loading ready again.
     */
    public void resumeLoadData() {
        if (!isBufferReady) {
            // 使用封装方法获取当前播放器
            NativePlayer p = getActivePlayer();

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
        NativePlayer player = getActivePlayer();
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
        p2pSourceUrl = this.currentUrl = path;
        p2pPlayUrl = this.proxyPath = proxyPath;
        if (p2pMode == 1) {
            if (!StringUtil.isEmpty(proxyPath)) {
                ReportParams params = this.reportParams;
                if (params != null) {
                    params.setP2ps(2);
                }
                setDataSource(proxyPath);
                return;
            }
            // 没有代理地址，退回非 p2p 模式
            setP2pMode(0);
        }
        setDataSource(path);
    }

    /**
     * Writes a native long property by id; other backends ignore it. getPropertyLong is the
     * matching read.
     */
    public void setPropertyLong(int id, long data) {
        NativePlayer p = getActivePlayer();
        if (p instanceof ImgoMediaPlayerLib) {
            ((ImgoMediaPlayerLib) p).setPropertyLong(id, data);
        }
    }

    /**
     * 授权通过，调用解码器加密流
     */
    public void notifyDrmLicensePrepared() {
        // 使用封装方法获取当前播放器
        NativePlayer p = getActivePlayer();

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
    public void enableOppoFunc(int type, boolean switchValue) {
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
                        oplusOsieEnabled = switchValue;
                    } else {
                        DebugLog.e(buildLogPrefix(), "enableOppoFunc :" + type + "," + switchValue + " not support");
                        return;
                    }
                    break;
                default:
                    break;
            }
            NativePlayer p = getActivePlayer();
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
    public void setLoopSeekPlay(boolean b, int replayCount) {
        // 使用封装方法获取当前播放器
        NativePlayer p = getActivePlayer();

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
        NativePlayer p = getActivePlayer();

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
    public void setLoopABPlay(boolean b, long startTime, long endTime) {
        // 使用封装方法获取当前播放器
        NativePlayer p = getActivePlayer();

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
        resetSessionState();
    }

    /**
     * Reads a native long property; a non-native backend returns defaultValue unchanged.
     */
    public long getPropertyLong(int id, long defaultValue) {
        NativePlayer p = getActivePlayer();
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
    public void enableFramePTSNotify(boolean isEnabled) {
        // 使用封装方法获取当前播放器
        NativePlayer p = getActivePlayer();

        // 类型安全检查和强制转换
        if (p instanceof ImgoMediaPlayerLib) {
            ((ImgoMediaPlayerLib) p).enableFramePTSNotify(isEnabled);
        }
    }

    /**
     * Forwards the audio effect choice to the native backend only.
     */
    public void setWanosAudioEffectChoice(int choice) {
        // 使用封装方法获取当前播放器
        NativePlayer p = getActivePlayer();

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
        resetSessionState();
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

    public MgtvPlayerCore setFlowCallback(NativePlayer.PlayerCallback callback) {
        this.flowCallback = callback;
        return this;
    }

    /**
     * 释放当前播放器后改用 ffmpeg 重新准备播放
     */
    public final boolean resetVideoPath(String url, int errorWhat, int errorExtra) {
        NativePlayer current = player;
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
                    player = nativePlayer = new ImgoMediaPlayerLib(context, extraParams);
                    // Order matters: data source, then display or render binding, then
                    // prepareAsync, so the backend has a source and a surface before it prepares.
                    setDataSource(url);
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

    public MgtvPlayerCore setReportHelper(PlayerReportManager auxReportManager) {
        this.auxReportManager = auxReportManager;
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
        if (player != null && !isCencDrm()) {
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
                return errorListener != null ? errorListener.onError(7000011, 10) : true;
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
                setDataSource(url);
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
            if (isCencDrm()) {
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
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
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
    public boolean mEnableSDKReconnect;
    public boolean mEnableNativeSourceFlow;
    public boolean mForceReconfigSurface = false;
    /**
     * Both start at -1 and are only written together by setPrepareStartTime, so the seconds and
     * microseconds values always agree once set.
     */
    public float mPrepareStartTimeSec = -1.0F;
    public boolean mEnableHDJMode = false;
    public boolean mHDJUrlIsLast = false;
    public int mStreamMode = 0;
    /**
     * seekTo and seekWithMode set mSeekRequestedEarly when called while dataSourceSet is still false.
     * Neither flag is cleared in this class.
     */
    public boolean mSeekRequestedEarly = false;

    /**
     * Checks the most recently stored actual URL, which is null until assigned, rather than any
     * URL passed to the player.
     */
    public boolean isM3u8() {
        return UrlUtil.isM3u8(currentUrl);
    }

    /**
     * Stores the speed first and then forwards it, so mSpeed is already updated even if the player
     * call throws. A null mPlayer throws NullPointerException after the field is written.
     */
    public void setSpeed(float speed) {
        this.playbackSpeed = speed;
        player.setPlaybackSpeed(speed);
    }

    /**
     * Maps 0, 1 and 2 to their names. Any other value, including negatives, falls through to
     * "NONE".
     */
    public String getNetworkModeName(int mode) {
        switch (mode) {
            case 0:
                return "NORMAL";
            case 1:
                return "PROXY";
            case 2:
                return "P2PDIRECT";
        }
        return "NONE";
    }

    /**
     * Forwards directly to the player. IllegalStateException from the player propagates to the
     * caller unchanged.
     */
    public void prepareAsyncPlayback() throws IllegalStateException {
        player.prepareAsync();
    }

    /**
     * A null or non-ImgoMediaPlayerLib active player fails the instanceof test (null never
     * matches), so the method then returns 0 instead of a measured difference.
     */
    public float getAvDiff() {
        NativePlayer player = getActivePlayer();
        if (player instanceof ImgoMediaPlayerLib) {
            return ((ImgoMediaPlayerLib) player).getAVDiff();
        }
        return 0;
    }

    /**
     * Copies mPlayer into a local before the null test, so the check and the call see the same
     * reference. When no player exists the volume is silently dropped and not stored.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        NativePlayer player = this.player;
        if (player != null) {
            player.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Only records the index. No player call is made here.
     */
    public void setSourceIndex(int sourceIndex) {
        currentSourceIndex = sourceIndex;
    }

    /**
     * Marks an early seek when no data source has been recorded yet, but still forwards the seek
     * to the player in both cases.
     */
    public void seekTo(int msec) throws IllegalStateException {
        if (!dataSourceSet) {
            mSeekRequestedEarly = true;
        }
        player.seekTo(msec);
    }

    /**
     * Returns -1 as the sentinel when the active player is null or not an ImgoMediaPlayerLib, so
     * callers can tell "unknown" apart from a real start time of 0.
     */
    public float getFileStartTime() {
        NativePlayer player = getActivePlayer();
        if (player instanceof ImgoMediaPlayerLib) {
            return ((ImgoMediaPlayerLib) player).getFileStartTime();
        }
        return -1f;
    }

    /**
     * Only key 2019081201 is handled. Any other key is ignored without logging, unlike
     * setIntConfig and setStringConfig.
     */
    public void setPrepareStartTime(int arg_key, float arg_value) {
        switch (arg_key) {
            case 2019081201:
                mPrepareStartTimeSec = arg_value;
                // The int 1000000 is promoted to float before the multiply, and the cast to long
                // truncates. For example, 1.5 seconds becomes 1500000 microseconds, and 0.0000015
                // becomes 1.
                prepareStartTimeMicros = (long) (1000000 * arg_value);
                DebugLog.d(buildLogPrefix(), "setConfig player prepare video start time(s): " + arg_value);
                break;
        }
    }

    /**
     * Does nothing when the active player is not an ImgoMediaPlayerLib. The declared exceptions
     * can only come from stopRecordVideo.
     */
    public void stopRecording() throws IOException, IllegalArgumentException, IllegalStateException {
        NativePlayer player = getActivePlayer();
        if (player instanceof ImgoMediaPlayerLib) {
            ((ImgoMediaPlayerLib) player).stopRecordVideo();
        }
    }

    /**
     * Forwards to the player with no state check here. Any ordering rule against
     * prepareAsyncPlayback is enforced by the player itself.
     */
    public void startPlayback() throws IllegalStateException {
        player.start();
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Dispatches on the key, and each recognised key writes exactly one field. For most on/off
     * keys only a value of exactly 1 enables, and any other value (0, 2, -1) disables. A few keys
     * range-check or remap their value. Unrecognised keys are logged at error level and leave
     * every field unchanged. Nothing here is pushed to the player, so the values only matter to
     * code that reads these fields later.
     */
    public void setIntConfig(int arg_key, int arg_value) {
        switch (arg_key) {
            case 201507061:
                // The millisecond input is scaled by 1000 in int arithmetic and then turned into a
                // string, so 3000 becomes "3000000". Inputs above 2147483 overflow before the
                // concatenation.
                connectTimeout = "" + arg_value * 1000;
                DebugLog.d(buildLogPrefix(), "setConfig connecttimeout(ms):" + arg_value);
                break;
            case 201507062:
                dataTimeout = "" + arg_value * 1000;
                DebugLog.d(buildLogPrefix(), "setConfig dataTimeout(ms):" + arg_value);
                break;
            case 201507063:
                reconnectCount = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig reconnect count:" + reconnectCount);
                break;
            case 201507065:
                videoRenderType = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig video render type:" + videoRenderType);
                break;
            case 201507066:
                audioRenderType = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig audio render type:" + audioRenderType);
                break;
            case 201507067:
                // Pattern for the boolean keys: 1 sets the flag, and anything else clears it. Some
                // keys log only when enabling and others log both ways.
                if (arg_value == 1) {
                    audioIsMp3 = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player audio type,eg:mp3");
                } else {
                    audioIsMp3 = false;
                }
                break;
            case 2016010201:
                maxBufferTime = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig player max buffer time(ms):" + arg_value);
                break;
            case 2016010202:
                // The product is computed as an int and then widened to long, so 4 MB gives
                // 4194304 bytes. Inputs of 2048 or more overflow the int before the widening.
                maxBufferSize = 1048576 * arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig player max buffer size(MB):" + arg_value);
                break;
            case 2016010203:
                if (arg_value == 1) {
                    mForceReconfigSurface = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player reconfig surface from key frame for mediacodec");
                } else {
                    mForceReconfigSurface = false;
                }
                break;
            case 2016010204:
                maxBufferingTimeout = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig player max buffering timeout time(ms):" + arg_value);
                break;
            case 2016021701:
                // Copied without validation. The same holds for the skip-frame and frame-drop keys
                // that follow.
                skipLoopFilter = arg_value;
                DebugLog.i(buildLogPrefix(), "setConfig skip loop filter type:" + skipLoopFilter);
                break;
            case 2016021702:
                skipFrame = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig skip frame type:" + skipFrame);
                break;
            case 2016021703:
                frameDrop = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig frame drop num:" + frameDrop);
                break;
            case 2016021704:
                if (arg_value == 1) {
                    seekWithinSegment = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable seek within segment for hls");
                } else {
                    seekWithinSegment = false;
                }
                break;
            case 2016021705:
                if (arg_value == 1) {
                    customProtocolDisabled = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable imgo custom protocol");
                } else {
                    // This key is one of the few that logs in both branches. The disable message
                    // is written before the assignment, the enable message after it.
                    DebugLog.d(buildLogPrefix(), "setConfig player enable imgo custom protocol");
                    customProtocolDisabled = false;
                }
                break;
            case 2016021706:
                if (arg_value == 1) {
                    noTimeAdjust = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable current time adjust");
                } else {
                    noTimeAdjust = false;
                }
                break;
            case 2016032101:
                seekAtStart = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig player seek position(ms) start:" + arg_value);
                break;
            case 2016041201:
                skipTsNum = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig hls skip ts num:" + skipTsNum);
                break;
            case 2016060201:
                if (arg_value == 1) {
                    timeoutBeforeFrameDisabled = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable buffering timeout before first frame!");
                } else {
                    timeoutBeforeFrameDisabled = false;
                }
                break;
            case 2016060202:
                if (arg_value == 1) {
                    bufferingTimeoutAfterFirstDisabled = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable buffering timeout after first frame!");
                } else {
                    bufferingTimeoutAfterFirstDisabled = false;
                }
                break;
            case 2016070401:
                if (arg_value == 1) {
                    imgoHlsDsEnabled = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable imgo hls datasource protocol!");
                } else {
                    imgoHlsDsEnabled = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable imgo hls datasource protocol!");
                }
                break;
            case 2016081801:
                if (arg_value == 1) {
                    // Enabling requires an SDK level of at least 23. On older systems a request
                    // for 1 is forced to false and logged with the current level, so the field
                    // never reads true there.
                    if (BuildHelper.getSDKVersion() >= 23) {
                        speedPlayMode = true;
                        DebugLog.d(buildLogPrefix(), "setConfig player enable imgo HW speed mode!");
                    } else {
                        speedPlayMode = false;
                        DebugLog.d(buildLogPrefix(), "setConfig player enable imgo HW speed mode, but auto disable for not support,cur_version:!" + BuildHelper.getSDKVersion());
                    }
                } else {
                    speedPlayMode = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable imgo HW speed mode!");
                }
                break;
            case 2017031301:
                if (arg_value == 1) {
                    httpKeepAlive = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable http keep alive mode");
                } else {
                    httpKeepAlive = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable http keep alive mode");
                }
                break;
            case 2017031302:
                if (arg_value == 1) {
                    accurateSeek = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable imgo accurate seek mode!");
                } else {
                    accurateSeek = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable imgo accurate seek mode!");
                }
                break;
            case 2017051801:
                keyFrameInterval = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig accuate seek key frame interval num:" + keyFrameInterval);
                break;
            case 2017061201:
                // only dns family types 0..2 are accepted
                if (arg_value >= 0 && arg_value <= 2) {
                    addrInfoType = arg_value;
                }
                // The log prints the field, not the argument, so a rejected value such as 5 shows
                // the previously kept type.
                DebugLog.i(buildLogPrefix(), "setConfig player setting getaddrinfo dns family type:" + addrInfoType);
                break;
            case 2017061202:
                // Same millisecond-to-string scaling as the connect timeout: 200 becomes "200".
                // The default of "0" is replaced even when the input is 0.
                addrInfoTimeout = "" + arg_value * 1000;
                DebugLog.d(buildLogPrefix(), "setConfig AddrinfoTimeout(ms):" + arg_value);
                break;
            case 2017080701:
                if (arg_value == 1) {
                    seekKeyframeEnabled = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable imgo seek force from key frame mode!");
                } else {
                    seekKeyframeEnabled = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable imgo seek force from key frame mode!");
                }
                break;
            case 2017112301:
                startOnPrepared = arg_value;
                DebugLog.i(buildLogPrefix(), "setConfig player prepared data to start mode:" + startOnPrepared);
                break;
            case 2017122201:
                // Kilobyte input becomes bytes in int arithmetic. Inputs above 2097151 overflow.
                asyncBackwardsCapacity = arg_value * 1024;
                DebugLog.d(buildLogPrefix(), "setConfig imgoasync data memory seek backward without seeking,BWSize:" + asyncBackwardsCapacity);
                break;
            case 2017122202:
                asyncForwardsCapacity = arg_value * 1024;
                DebugLog.d(buildLogPrefix(), "setConfig imgoasync data memory seek forwards without seeking,BWSize:" + asyncForwardsCapacity);
                break;
            case 2018022701:
                dnsCacheEnable = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig player network dns cache enable:" + dnsCacheEnable);
                break;
            case 2018022702:
                // Scaled like the other timeouts, so it replaces the "-1" default with a
                // non-negative string whenever the input is non-negative.
                dnsCacheTimeout = "" + arg_value * 1000;
                DebugLog.d(buildLogPrefix(), "setConfig network dns cache timeout(ms):" + arg_value);
                break;
            case 2018022703:
                dnsCacheClear = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig player network dns cache clear enable:" + dnsCacheClear);
                break;
            case 2018042401:
                if (arg_value == 1) {
                    autoRotate = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable auto rotate!");
                } else {
                    autoRotate = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable auto rotate!");
                }
                break;
            case 2018051001:
                if (arg_value == 1) {
                    forceHwDecoder = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable force hw decoder mode!");
                } else {
                    forceHwDecoder = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable force hw decoder mode!");
                }
                break;
            case 2018071401:
                if (arg_value == 1) {
                    imgoMuxing = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable muxing video function!");
                } else {
                    imgoMuxing = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable muxing video function!");
                }
                break;
            case 2018091301:
                // Only modes 1 and 2 are kept. Any other input, including 3 or negatives, resets
                // the field to 0 and logs the disabled message.
                if (arg_value == 1 || arg_value == 2) {
                    amcKeyframeBackup = arg_value;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable mediacodec key frame backup function mode: " + arg_value);
                } else {
                    amcKeyframeBackup = 0;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable mediacodec key frame backup function!");
                }
                break;
            case 2018091302:
                liveStartIndex = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig player live start index : " + arg_value);
                break;
            case 2018100801:
                // Values 1, 2 and 3 select their mode, and every other value falls back to 0. For
                // example, 7 stores 0 and logs normal mode.
                if (arg_value == 1) {
                    playerMode = 1;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable live mode ");
                } else if (arg_value == 2) {
                    playerMode = 2;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable loop mode ");
                } else if (arg_value == 3) {
                    playerMode = 3;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable smooth mode ");
                } else {
                    playerMode = 0;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable normal mode ");
                }
                break;
            case 2018110701:
                dnsAsyncEnable = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig player network dns native async enable:" + dnsAsyncEnable);
                break;
            case 2018112701:
                loopMode = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig loopplayer loop mode: " + arg_value);
                break;
            case 2018112702:
                prepareStartPos = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig player prepare start positon(ms): " + arg_value);
                break;
            case 2019050601:
                if (arg_value == 1) {
                    hlsSkipTsErrorCompleted = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable hls skip ts num >= 5 error completed!");
                } else {
                    hlsSkipTsErrorCompleted = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable hls skip ts num >= 5 error completed!");
                }
                break;
            case 2019050602:
                if (arg_value == 1) {
                    contextModifyErrorCompleted = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable context modify error completed!");
                } else {
                    contextModifyErrorCompleted = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable context modify error completed!");
                }
                break;
            case 2019052701:
                // As with the key-frame backup key, only 1 and 2 are stored as given, and all
                // other inputs store 0.
                if (arg_value == 1 || arg_value == 2) {
                    md5CheckType = arg_value;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable local hls file play md5 check, type:" + arg_value);
                } else {
                    md5CheckType = 0;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable local hls file play md5 check");
                }
                break;
            case 2019053101:
                if (arg_value == 1) {
                    asyncCreateCodec = true;
                    DebugLog.i(buildLogPrefix(), "setConfig player enable mgtvmediacodec(support async create codec)!");
                } else {
                    asyncCreateCodec = false;
                    DebugLog.i(buildLogPrefix(), "setConfig player disable mgtvmediacodec(support async create codec)!");
                }
                break;
            case 2019090401:
                if (arg_value == 1) {
                    mEnableHDJMode = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable HDJ mode!");
                } else {
                    mEnableHDJMode = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable HDJ mode!");
                }
                break;
            case 2019090402:
                if (arg_value == 1) {
                    mHDJUrlIsLast = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player HDJ URL is last!");
                } else {
                    mHDJUrlIsLast = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player HDJ url is not last!");
                }
                break;
            case 2019121101:
                if (arg_value == 1) {
                    asyncFlush = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable mgtvmediacodec(support async flush)!");
                } else {
                    asyncFlush = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable mgtvmediacodec(support async flush)!");
                }
                break;
            case 2019121102:
                if (arg_value == 1) {
                    codecFlushRecreate = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable mediacodec(support flush to recreate codec)!");
                } else {
                    codecFlushRecreate = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable mediacodec(support flush to recreate codec)!");
                }
                break;
            case 2020021001:
                if (arg_value == 1) {
                    isFrameImageMode = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player get frame imgage mode,only for ffmpeg decoder");
                } else {
                    isFrameImageMode = false;
                }
                break;
            case 2020060901:
                if (arg_value == 1) {
                    skipKeyTsCheck = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable keyframe seek ts num check!");
                } else {
                    skipKeyTsCheck = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable keyframe seek ts num check!");
                }
                break;
            case 2020072001:
                if (arg_value == 1) {
                    isMediaCodecSW = true;
                    DebugLog.i(buildLogPrefix(), "setConfig player enable mediacodec sw render!");
                } else {
                    isMediaCodecSW = false;
                    DebugLog.i(buildLogPrefix(), "setConfig player disable mediacodec sw render!");
                }
                break;
            case 2020072002:
                if (arg_value == 1) {
                    isMediaCodecSWMark = true;
                    DebugLog.i(buildLogPrefix(), "setConfig player enable mediacodec sw render mark!");
                } else {
                    isMediaCodecSWMark = false;
                    DebugLog.i(buildLogPrefix(), "setConfig player disable mediacodec sw render mark!");
                }
                break;
            case 2020072201:
                if (arg_value == 1) {
                    avDecoderStartDisabled = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable AV decoder start!");
                } else {
                    avDecoderStartDisabled = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable AV decoder start!");
                }
                break;
            case 2020080601:
                if (arg_value == 1) {
                    completedSeekTo = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable seekto on completed!");
                } else {
                    completedSeekTo = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable seekto on completed!");
                }
                break;
            case 2020102101:
                if (arg_value == 1) {
                    oplusSrEnabled = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable vendor.oplus-sr-enable.value!");
                } else {
                    oplusSrEnabled = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable vendor.oplus-sr-enable.value!");
                }
                break;
            case 2020110501:
                if (arg_value == 1) {
                    oplusOsieEnabled = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable vendor.oplus-osie-enable.value!");
                } else {
                    oplusOsieEnabled = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable vendor.oplus-osie-enable.value!");
                }
                break;
            case 2021030401:
                if (arg_value == 1) {
                    liveLowLatency = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable live low lantacy!");
                } else {
                    liveLowLatency = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable live low lantacy)!");
                }
                break;
            case 2021031501:
                if (arg_value == 1) {
                    flowReportEnabled = true;
                    DebugLog.i(buildLogPrefix(), "setConfig player enable flow report!");
                } else {
                    flowReportEnabled = false;
                    DebugLog.i(buildLogPrefix(), "setConfig player disable flow report!");
                }
                break;
            default:
                // Unknown keys are reported with both key and value at error level, and no field
                // is touched.
                DebugLog.e(buildLogPrefix(), "setConfig unknown arg_type:" + arg_key + ",arg_value:" + arg_value);
                break;
        }
    }

    /**
     * Ignored when the active player is not an ImgoMediaPlayerLib. recPath is handed on unchecked,
     * and any declared exception comes from startRecordVideo.
     */
    public void startRecording(String recPath) throws IOException, IllegalArgumentException, IllegalStateException {
        NativePlayer player = getActivePlayer();
        if (player instanceof ImgoMediaPlayerLib) {
            ((ImgoMediaPlayerLib) player).startRecordVideo(recPath);
        }
    }

    // maps the stream mode (0..3) to its type code
    public final int toStreamTypeCode(int streamMode) {
        // Mode 0 and any value outside 0..3 both give 0. The result cannot tell them apart.
        int ret = 0;
        switch (streamMode) {
            case 0:
                ret = 0;
                break;
            case 1:
                // Modes 1 and 2 swap numbers: 1 returns 2 and 2 returns 1, while 3 returns 10.
                ret = 2;
                break;
            case 2:
                ret = 1;
                break;
            case 3:
                ret = 10;
                break;
            default:
                ret = 0;
                break;
        }
        return ret;
    }

    public int getStreamMode() {
        return mStreamMode;
    }

    /**
     * Handles only two keys, each stored as given. Unknown keys log at error level and change
     * nothing.
     */
    public void setStringConfig(int arg_key, String arg_value) {
        switch (arg_key) {
            case 2018042501:
                // A null argument is stored as null, and string concatenation logs it as "null".
                logThreadName = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig player log thread name:" + logThreadName);
                break;
            case 2021031001:
                flowTsFlag = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig player flow ts flag:" + flowTsFlag);
                break;
            default:
                // The unknown-key message uses an arg_svalue label so that string-key errors can
                // be told apart from setIntConfig errors.
                DebugLog.e(buildLogPrefix(), "setConfig unknown arg_type:" + arg_key + ",arg_svalue:" + arg_value);
                break;

        }
    }

    /**
     * Returns false when no ImgoMediaPlayerLib is active, so a missing player reads as not
     * recording.
     */
    public boolean isRecording() {
        boolean isRec = false;
        NativePlayer player = getActivePlayer();
        if (player instanceof ImgoMediaPlayerLib) {
            isRec = ((ImgoMediaPlayerLib) player).isVideoRecording();
        }
        return isRec;
    }

    public void setSmoothFailMode(boolean enable) {
        NativePlayer player = getActivePlayer();
        // The log line is written before the type check, so it appears even when no
        // ImgoMediaPlayerLib is active and the setting is dropped.
        DebugLog.i(buildLogPrefix(), "enableP2PSmoothFailMode :" + enable);
        if (player instanceof ImgoMediaPlayerLib) {
            ((ImgoMediaPlayerLib) player).enableP2PSmoothFailMode(enable);
        }
    }
	/**
	 * Returned as the tag by getPlayerTag.
	 */
	public String dataSourceUrl;
	public int		errorCount = 0;
	public String localFilePath = null;
    public NativePlayer.StreamInfoListener streamInfoListener;

	/*######################################  Internal  #####################################################*/

	public final void initPlayer(Context context, boolean wrapPlayer)
			throws UnsatisfiedLinkError, SecurityException, NullPointerException {
		loadLogTagFromExtras();

		// Config and preferences are rebuilt on every call, before the early return below, so a
		// repeat call still replaces them.
		playerConfig = new PlayerConfig();
		preferences = new PreferencesUtil(context);
		// The first character is "1" or "0" from the package-name check, followed by a fixed
		// suffix.
		String playerInfo =
				(isInExcludedList(context.getPackageName()) ? "1" : "0") + "12345678test";
		ImgoMediaPlayerHelp.ImgoLogValueSet(playerInfo);

		// An existing player is kept, and no second instance is created.
		if (player != null)
			return;

		if (playerType == 0) {
			DebugLog.e(buildLogPrefix(), "------devtag----prepare to new Imgomediaplayer system player");
			player = new SystemPlayerCore(extraParams);
		} else if (playerType == 1 || playerType == 2) {
			DebugLog.e(buildLogPrefix(), "------devtag----prepare to new Imgomediaplayer ffmpeg(1) or mediacodec(2) type=" + playerType);
			// MTK 芯片在 API 18 以下的硬解改用系统播放器
			if (PlayerConfig.mMTK_Chip_use_systemplayer
					&& playerType == 2
					&& BuildHelper.isApi16_JellyBeanOrLater()
					&& MediaCodecHelp.isMTKMediaCodec()
					&& BuildHelper.isApiLess18_JellyBeanMR2()) {
				// Fallback taken only when the config flag is set, type 2 was asked for, the API
				// level is at least 16 and below 18, and the codec check passes.
				DebugLog.e(buildLogPrefix(), "------devtag--HW->SYS--prepare to new Imgomediaplayer system player");
				player = new SystemPlayerCore(extraParams);
				// Resetting playerType to 0 makes the wrap test below treat this fallback as a
				// system player.
				playerType = 0;
			} else if (nativePlayer == null) {
				ImgoMediaPlayerLib lib = new ImgoMediaPlayerLib(this.context, extraParams);
				// Both fields point at one object, so instanceof checks through getActivePlayer
				// can reach the library features.
				nativePlayer = lib;
				player = lib;
				lib.setLogReport(PlayerConfig.use_report_level, PlayerConfig.use_log_level);
				// The report level, log level and crash path come from static PlayerConfig fields
				// shared by all instances.
				nativePlayer.setCrashRecordPath(PlayerConfig.Crash_Path);
			}
		} else if (playerType == 3) {
			// ExoPlayer 暂不创建实例，同默认分支改用系统播放器
			DebugLog.e(buildLogPrefix(), "------devtag----prepare to new Imgomediaplayer ExoPlayer");
			player = new SystemPlayerCore();
		} else {
			DebugLog.e(buildLogPrefix(), "------devtag----default prepare to new Imgomediaplayer system player");
			// Unlike the type-0 branch, this system player is built without extras.
			player = new SystemPlayerCore();
		}

		// Type 1 is never wrapped. For example, type 2 with wrapPlayer true gives PlayerWrapper
		// around the library, while nativePlayer still holds the unwrapped library.
		if (wrapPlayer && playerType != 1) {
			player = new PlayerWrapper(player);
		}
		
		player.setOnSourceNetHandledListener(sourceNetHandler);
		player.setOnSourceFlowHandledListener(sourceFlowHandler);
		player.setOnStreamInfoListener(streamInfoListener);
		player.setOnLoopSwitchSourceListener(loopSwitchHandler);
		player.setOnSmoothSwitchSourceListener(smoothSwitchListener);
		player.setOnGetFrameImageListener(frameImageHandler);
		player.setOnDrmListener(drmPsshListener);
		player.setOnPlayerEventListener(playerEventHandler);
	}

	public IP2pTask getP2pTask() {
		return p2pTask;
	}

	/**
	 * Needs a player created by initPlayer; local state is reset before the player is released.
	 */
	public void releasePlayer() {
		resetSessionState();
		player.release();
	}

	public boolean isReady() {
		return forceHwDecoder;
	}
	
	/*##################################### Set Function  ######################################################*/

	public void setAudioStreamType(int streamType) {
		player.setAudioStreamType(streamType);
	}

	public void setVideoSurface(Surface surface) {
		player.setSurface(surface);
	}

	public void setDrmLicensePrepared(MediaCrypto crypto) {
		// Only the native library receives the MediaCrypto; other players ignore the call.
		NativePlayer curPlayer = getActivePlayer();
		if (curPlayer instanceof ImgoMediaPlayerLib) {
			((ImgoMediaPlayerLib) curPlayer).setDrmLicensePrepared(crypto);
		}
	}

	public boolean isFrameReady() {
		return isFrameReady;
	}
	/*################################### Media Function ##################################################*/

	public void switchSource(int streamCode, String finalUrl, IP2pTask task, String backUp, int keyInterval, int defaultSource, int keepAlive) throws IOException, IllegalArgumentException, IllegalStateException {
		resetSwitchState();
		updateAudioTimestamp();
		// The native library with stream code 2 overrides the mapped decodeType with 3.
		decodeType = toStreamTypeCode(streamCode);
		this.p2pDownloadTask = task;

		if(getActivePlayer() instanceof ImgoMediaPlayerLib && streamCode == 2){
			decodeType = 3;
		}
		// Stream code 1 with a non-empty backUp plays the backup path. For example, backUp "b"
		// switches to "b", while an empty backUp falls through to finalUrl.
		if (1 == streamCode && !StringUtil.isEmpty(backUp)) {
			player.switchVideoSource(backUp, keyInterval, defaultSource, keepAlive);
			return;
		}
		player.switchVideoSource(finalUrl, keyInterval, defaultSource, keepAlive);
	}

	public void prepareSource(int streamCode, String url, String backUp) {
		// Only records the URLs and sets the P2P mode; no data source is opened here.
		this.currentUrl = url;
		this.backupPath = backUp;
	
		setP2pMode(streamCode);
	}

	public void seekWithMode(int msec, boolean byKeyFrame) throws IllegalStateException {
		if(!dataSourceSet) {
			mSeekRequestedEarly = true;
		}
		NativePlayer curPlayer = getActivePlayer();
		if (curPlayer instanceof ImgoMediaPlayerLib) {
			ImgoMediaPlayerLib nativePlayer = (ImgoMediaPlayerLib) curPlayer;
			// The key-frame choice is passed as mode 1 or 0; other players use plain seekTo and
			// ignore byKeyFrame.
			nativePlayer.seekTo(msec, byKeyFrame ? 1 : 0);
			return;
		}
		curPlayer.seekTo(msec);
	}

	public long getBitRate() {
		NativePlayer curPlayer = getActivePlayer();
		if (curPlayer instanceof ImgoMediaPlayerLib) {
			return ((ImgoMediaPlayerLib) curPlayer).getBitRate();
		}
		// 0 is returned when the active player is not the native library.
		return 0L;
	}

	public long getCachedBytes() {
		NativePlayer curPlayer = getActivePlayer();
		if (curPlayer instanceof ImgoMediaPlayerLib) {
			return ((ImgoMediaPlayerLib) curPlayer).getAVCachedBytes();
		}
		return 0L;
	}

	public float getDecodeFps() {
		NativePlayer curPlayer = getActivePlayer();
		if (curPlayer instanceof ImgoMediaPlayerLib) {
			return ((ImgoMediaPlayerLib) curPlayer).getVideoDecodeFramesPerSecond();
		}
		// -1.0 is returned when the active player is not the native library, and getOutputFps does
		// the same.
		return -1.0F;
	}

	public float getOutputFps() {
		NativePlayer curPlayer = getActivePlayer();
		if (curPlayer instanceof ImgoMediaPlayerLib) {
			return ((ImgoMediaPlayerLib) curPlayer).getVideoOutputFramesPerSecond();
		}
		return -1.0F;
	}

	public int getCurrentPositionMs() {
		// The long position is narrowed to int, so values above Integer.MAX_VALUE milliseconds
		// wrap.
		return (int) player.getCurrentPosition();
	}

	public String getPlayerTag() {
		return dataSourceUrl;
	}

	public void setFrameClock(long starttime,long cycletime) {
		NativePlayer curPlayer = getActivePlayer();
		if(curPlayer instanceof ImgoMediaPlayerLib) {
			ImgoMediaPlayerLib nativePlayer = (ImgoMediaPlayerLib) curPlayer;
			// Only the native library gets the frame-clock notice; other players leave this call
			// as a no-op.
			nativePlayer.setVideoFrameTimeClockNotify(starttime, cycletime);
		}
	}

	/**
	 * 系统播放器不支持切换，其余取决于 amcKeyframeBackup
	 */
	public boolean canSwitchSource() {
		
		// Setting the field to 0 lasts beyond this call. With amcKeyframeBackup 1, a native player
		// gives true, but a system player gives false and leaves 0 behind for every later call.
		if (mediaPlayer.isSystemPlayer()) {
			amcKeyframeBackup = 0;
		}

		return amcKeyframeBackup > 0;
	}
    public String streamTag;
    /**
     * Plain multiplier stored with the timeout strings; nothing in these handlers reads it.
     */
    public long timeoutMultiplier = 2L;
    public boolean hwSpeedMode = false;
    public boolean skipLoopFilterEnabled = false;
    public boolean isPreloading = false;
    public int renderMode = 0;
    public int seekMode = 0;
    public boolean isAutoNext = false;
    public int streamIndex = 0;
    public String originalUrl = null;

    /**
     * The declared UnsatisfiedLinkError, SecurityException and NullPointerException reach the
     * caller, so a failed initialization produces no instance.
     */
    public MgtvPlayerCore(int playType, Context context, @Nullable Bundle bundle) throws UnsatisfiedLinkError, SecurityException, NullPointerException {
        // Context, player type and extras are assigned before initPlayer runs. initPlayer is
        // passed false as its second argument.
        this.context = context;
        this.playerType = playType;
        this.extraParams = bundle;
        initPlayer(context, false);
    }
    /**
     * Fixed identification string held as a literal field.
     */
    public String mPlayerSignVersion = "ImgoMediaPlayer for Android 5.2.0 20220615";
    /**
     * Low-water buffer size, held as a decimal string (5,000,000) rather than a number; the
     * high-water value below is exactly twice it.
     */
    public String mLowBufferSize = "5000000";
    public String mHighBufferSize = "10000000";
    /**
     * Starting position in milliseconds; 0 starts from the beginning.
     */
    public long mStartPositionMs = 0L;
    public boolean mScreenOnWhilePlaying = false;
    public boolean mStayAwake = false;
    public boolean mPausedByUser = false;
    /**
     * Starts true, so a surface counts as available until something clears it.
     */
    public boolean mSurfaceAvailable = true;
    public boolean mPrepared = false;
    public boolean mReleased = false;
    public boolean mMuted = false;
    public int mVideoDecodeMode = 1;
    public int mBufferPercent = 0;
    /**
     * Seek target in milliseconds, held as an int rather than a long like the other positions.
     */
    public int mSeekPositionMs = 0;
    public int mScaleMode = 0;
    /**
     * Starts at -1 instead of 0, because 0 is a valid position and could not mean "no pending
     * seek".
     */
    public long mPendingSeekMs = -1L;
    public long mOpenTimeMs = 0L;
    public long mFirstFrameTimeMs = 0L;
    /**
     * Cache count limit, starting at 48.
     */
    public int mMaxCacheCount = 48;
    /**
     * Index into a retry sequence, starting at 0.
     */
    public int mRetryIndex = 0;
    public String mExtraInfo = "";
    public boolean mHardwareDecoding = false;
    public boolean mAutoStart = false;
    public boolean mP2pEnabled = false;
    /**
     * Decoder type; the info adapter overwrites it whenever code 2810 arrives.
     */
    public int mDecoderType = 0;
    public String mDrmMethodName = null;
    /**
     * Status text, starting as "NONE".
     */
    public String mCurrentStatus = "NONE";

    /**
     * TargetApi only silences lint for API 14 calls and adds no runtime check. The declared throws
     * list the exceptions callers should expect while the player starts.
     */
    @TargetApi(14)
    public MgtvPlayerCore(int playerType, Context context, boolean mediaCodecEnabled, int dnsAbortTime, Bundle bundle) throws UnsatisfiedLinkError, SecurityException, NullPointerException {
        // Fields are stored before initPlayer runs, so initPlayer can read the context, type,
        // extras and DNS abort time. The adapter fields below are instance initializers, so they
        // already exist when this body runs.
        this.context = context;
        this.playerType = playerType;
        extraParams = bundle;
        dnsAbortCount = dnsAbortTime;
        // Last step of construction; any exception it throws reaches the caller of the
        // constructor.
        initPlayer(context, mediaCodecEnabled);
    }

    /*
     * State that the native callbacks keep through the static accessors below: decoder and DRM
     * names, HLS segment info, DNS and connection timings of the last open, and the flags the
     * info, loop-switch and net handlers share.
     */
    public String videoDecoderName;
    public String audioDecoderName;
    public String drmMethodName;
    public String hlsSegSizeInfo;
    public boolean segInfoError;
    public String lastSegInfoErrFileName;
    public String dnsAbortTime;
    public String dnsUrl;
    public int dnsTime;
    public int dnsType;
    public long tcpConnectTime;
    public long httpResponseTime;
    public long firstBufferTime;
    public long findStreamInfoTime;
    public long totalBufferingMs;
    public String sourceUrl;
    public boolean prepared;
    public boolean started;
    public boolean metadataReady;
    public boolean seekLocked;
    public boolean seekInProgress;
    public int seekRetryCount;
    public int segCounter;
    public int loopSourceKey = -1;
    public boolean pendingUpdate;
    public int decoderType;

    public static boolean verifySource(MgtvPlayerCore core, String url, int errorWhat, int errorExtra) {
        return core.resetVideoPathToFFmpeg(url, errorWhat, errorExtra);
    }

    public boolean handleInfoString(String info, int what, int extra) {
        return infoStringListener != null && infoStringListener.onInfo(what, info);
    }

    public static String getLogTag(MgtvPlayerCore core) {
        return core.buildLogPrefix();
    }

    public final String formatLog(String message) {
        return buildLogPrefix() + message;
    }

    public static NativePlayer playerOf(MgtvPlayerCore core) {
        return core.player;
    }

    public static MgtvPlayerListener.OnPreparedListener preparedListenerOf(MgtvPlayerCore core) {
        return core.preparedListener;
    }

    public static MgtvPlayerListener.OnBufferingUpdateListener bufferingUpdateListenerOf(MgtvPlayerCore core) {
        return core.bufferingUpdateListener;
    }

    public static MgtvPlayerListener.OnBufferingTimeoutListener bufferingTimeoutListenerOf(MgtvPlayerCore core) {
        return core.bufferingTimeoutListener;
    }

    public static MgtvPlayerListener.OnCompletionListener completionListenerOf(MgtvPlayerCore core) {
        return core.completionListener;
    }

    public static MgtvPlayerListener.OnRecordVideoListener recordVideoListenerOf(MgtvPlayerCore core) {
        return core.recordVideoListener;
    }

    public static MgtvPlayerListener.OnSeekCompleteListener seekCompleteListenerOf(MgtvPlayerCore core) {
        return core.seekCompleteListener;
    }

    public static MgtvPlayerListener.OnSwitchSourceListener switchSourceListenerOf(MgtvPlayerCore core) {
        return core.switchSourceListener;
    }

    public static MgtvPlayerListener.OnVideoSizeChangedListener videoSizeChangedListenerOf(MgtvPlayerCore core) {
        return core.videoSizeChangedListener;
    }

    public static MgtvPlayerListener.OnGetFrameImageListener getFrameImageListener(MgtvPlayerCore core) {
        return core.getFrameImageListener;
    }

    public static NativePlayer.PlayerErrorHandler getErrorHandler(MgtvPlayerCore core) {
        return core.errorAdapter;
    }

    public static NativePlayer.PlayerErrorHandler getStateChangeListener(MgtvPlayerCore core) {
        return core.errorAdapter;
    }

    public static NativePlayer.SmoothSwitchListener getSourceInfo(MgtvPlayerCore core) {
        return core.smoothSwitchHandler;
    }

    public static PlayerReportManager getStatReporter(MgtvPlayerCore core) {
        return core.reportManager;
    }

    public static String getP2pUrl(MgtvPlayerCore core) {
        return core.p2pPlayUrl;
    }

    public static IP2pTask pendingP2pTaskOf(MgtvPlayerCore core) {
        return core.switchP2pTask;
    }

    public static int pendingSeekOf(MgtvPlayerCore core) {
        return core.pendingSeekFlag;
    }

    public static int setPendingSeek(MgtvPlayerCore core, int value) {
        core.pendingSeekFlag = value;
        return value;
    }

    public static int getPlayState(MgtvPlayerCore core) {
        return core.mediaState;
    }

    public static int setPlayState(MgtvPlayerCore core, int value) {
        core.mediaState = value;
        return value;
    }

    public static long getTimeoutSeconds(MgtvPlayerCore core) {
        return core.reconnectCount;
    }

    public static long getPrepareStartTime(MgtvPlayerCore core) {
        return core.openTimestamp;
    }

    public static boolean isReadyState(MgtvPlayerCore core) {
        return core.initialized;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public static boolean setPrepared(MgtvPlayerCore core, boolean value) {
        core.prepared = value;
        return value;
    }

    public static boolean isStarted(MgtvPlayerCore core) {
        return core.started;
    }

    public static boolean setStarted(MgtvPlayerCore core, boolean value) {
        core.started = value;
        return value;
    }

    public static boolean isMetadataReady(MgtvPlayerCore core) {
        return core.metadataReady;
    }

    public static boolean setMetadataReady(MgtvPlayerCore core, boolean value) {
        core.metadataReady = value;
        return value;
    }

    public static boolean isSeekLocked(MgtvPlayerCore core) {
        return core.seekLocked;
    }

    public static boolean setSeekLocked(MgtvPlayerCore core, boolean value) {
        core.seekLocked = value;
        return value;
    }

    public static boolean setSeekInProgress(MgtvPlayerCore core, boolean value) {
        core.seekInProgress = value;
        return value;
    }

    public static int setSeekRetryCount(MgtvPlayerCore core, int value) {
        core.seekRetryCount = value;
        return value;
    }

    public static int getEventCounter(MgtvPlayerCore core) {
        return core.segCounter;
    }

    public static int incrementEventCounter(MgtvPlayerCore core) {
        return core.segCounter++;
    }

    public static int getVsyncState(MgtvPlayerCore core) {
        return core.loopSourceKey;
    }

    public static boolean setPendingUpdate(MgtvPlayerCore core, boolean value) {
        core.pendingUpdate = value;
        return value;
    }

    public static int setDecoderType(MgtvPlayerCore core, int value) {
        core.decoderType = value;
        return value;
    }

    public static String getVideoDecoderName(MgtvPlayerCore core) {
        return core.videoDecoderName;
    }

    public static String setVideoDecoderName(MgtvPlayerCore core, String value) {
        core.videoDecoderName = value;
        return value;
    }

    public static String getAudioDecoderName(MgtvPlayerCore core) {
        return core.audioDecoderName;
    }

    public static String setAudioDecoderName(MgtvPlayerCore core, String value) {
        core.audioDecoderName = value;
        return value;
    }

    public static String getDrmMethodName(MgtvPlayerCore core) {
        return core.drmMethodName;
    }

    public static String setDrmMethodName(MgtvPlayerCore core, String value) {
        core.drmMethodName = value;
        return value;
    }

    public static String getHlsSegSizeInfo(MgtvPlayerCore core) {
        return core.hlsSegSizeInfo;
    }

    public static String setHlsSegSizeInfo(MgtvPlayerCore core, String value) {
        core.hlsSegSizeInfo = value;
        return value;
    }

    public static boolean setSegInfoError(MgtvPlayerCore core, boolean value) {
        core.segInfoError = value;
        return value;
    }

    public static String getLastSegInfoErrFileName(MgtvPlayerCore core) {
        return core.lastSegInfoErrFileName;
    }

    public static String setLastSegInfoErrFileName(MgtvPlayerCore core, String value) {
        core.lastSegInfoErrFileName = value;
        return value;
    }

    public static String getDnsAbortTime(MgtvPlayerCore core) {
        return core.dnsAbortTime;
    }

    public static String setDnsAbortTime(MgtvPlayerCore core, String value) {
        core.dnsAbortTime = value;
        return value;
    }

    public static String getSourceName(MgtvPlayerCore core) {
        return core.dnsUrl;
    }

    public static String setSourceName(MgtvPlayerCore core, String value) {
        core.dnsUrl = value;
        return value;
    }

    public static int getDnsTime(MgtvPlayerCore core) {
        return core.dnsTime;
    }

    public static int setDnsTime(MgtvPlayerCore core, int value) {
        core.dnsTime = value;
        return value;
    }

    public static int setDnsType(MgtvPlayerCore core, int value) {
        core.dnsType = value;
        return value;
    }

    public static long setTcpConnectTime(MgtvPlayerCore core, long value) {
        core.tcpConnectTime = value;
        return value;
    }

    public static long setHttpResponseTime(MgtvPlayerCore core, long value) {
        core.httpResponseTime = value;
        return value;
    }

    public static long setFirstBufferTime(MgtvPlayerCore core, long value) {
        core.firstBufferTime = value;
        return value;
    }

    public static long setFindStreamInfoTime(MgtvPlayerCore core, long value) {
        core.findStreamInfoTime = value;
        return value;
    }

    public static long getTotalBufferingMs(MgtvPlayerCore core) {
        return core.totalBufferingMs;
    }

    public static long setTotalBufferingMs(MgtvPlayerCore core, long value) {
        core.totalBufferingMs = value;
        return value;
    }

    public static String getSourceUrl(MgtvPlayerCore core) {
        return core.sourceUrl;
    }

    public static String setSourceUrl(MgtvPlayerCore core, String value) {
        core.sourceUrl = value;
        return value;
    }

    /**
     * The URL a net event names, as the source knows it: the P2P proxy address maps back to the
     * address it serves.
     */
    public static String resolveSource(MgtvPlayerCore core, String url) {
        if (url != null && url.equals(core.p2pPlayUrl) && core.p2pSourceUrl != null) {
            return core.p2pSourceUrl;
        }
        return url;
    }

    public static int storeVideoWidth(MgtvPlayerCore core, int value) {
        core.videoWidth = value;
        return value;
    }

    public static int storeVideoHeight(MgtvPlayerCore core, int value) {
        core.videoHeight = value;
        return value;
    }

    /**
     * Clears the state of a source switch in progress, before a new source or switch starts.
     */
    public void resetSwitchState() {
        isSwitchingSource = false;
        switchSourceUrl = null;
        switchSourceMsg = null;
        switchP2pType = 0;
        switchP2pTask = null;
        switchP2pSourceUrl = null;
        switchP2pPlayUrl = null;
    }

    public static long setPrepareStartTime(MgtvPlayerCore core, long value) {
        core.openTimestamp = value;
        return value;
    }

    public static int getVideoHeight(MgtvPlayerCore core) {
        return core.videoHeight;
    }

    public static IP2pTask setCurrentP2pTask(MgtvPlayerCore core, IP2pTask task) {
        core.p2pTask = task;
        return task;
    }

    public final boolean isPlayerReady(NativePlayer activePlayer) {
        return activePlayer != null && prepared;
    }

    /** Plays the source itself, not through a P2P proxy. */
    public boolean isDirectPlay() {
        return p2pMode == 0;
    }
}
