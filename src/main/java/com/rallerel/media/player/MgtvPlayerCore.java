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

import android.content.Context;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.Nullable;
import com.rallerel.media.drm.IDrmSession;
import com.rallerel.media.p2p.IP2pTask;
import com.rallerel.media.player.datasource.SourceDataSource;
import com.rallerel.media.player.libnative.IMGTVMediaDataSource;
import com.rallerel.media.player.libnative.ImgoMediaPlayerLib;
import com.rallerel.media.player.playback.PlaybackModes;
import com.rallerel.media.player.pragma.DebugLog;
import com.rallerel.media.player.pragma.PlayerConfig;
import com.rallerel.media.player.utils.PreferencesUtil;
import com.rallerel.media.player.utils.ThreadUtil;
import com.rallerel.media.report.PlayerReportManager;
import com.rallerel.media.report.ReportParams;
import java.security.InvalidParameterException;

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
    /**
     * Advanced by incrementRetryCount and read by getRetryCount. It starts at 0 because it has no
     * initializer.
     */
    public int retryCount;
    public int lastSwitchState;
    public int videoSarNum;
    public String mediaUrl;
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
    public int decodeType;
    public MgtvPlayerListener.OnGetFrameImageListener getFrameImageListener;
    public boolean firstFrameRendered;
    public PreferencesUtil preferences;
    public MgtvPlayerListener.OnPlayerEventListener playerEventListener;
    public PlayerConfig playerConfig;
    public MgtvPlayerListener.OnSourceNetHandledListener sourceNetHandledListener;
    public String switchSourceUrl;
    public String switchSourceMsg;
    public String playerSessionId;
    public String networkInfo;
    public MgtvPlayerListener.OnWarningListener warningListener;
    public String lastErrorDetail;
    public MgtvPlayerListener.OnSourceFlowHandledListener sourceFlowHandledListener;
    public String cdnIp;
    /**
     * Returned by getSmoothSwitchListener. It is a different field from smoothSwitchHandler
     * further down, even though the two share a type, so setting one does not affect the other.
     */
    public NativePlayer.SmoothSwitchListener smoothSwitchListener;
    public boolean stopped;
    public IMGTVMediaDataSource mediaDataSource;
    public boolean looping;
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
    /**
     * Final, so it is assigned exactly once during construction and cannot be changed afterwards.
     */
    public final String instanceName;
    /**
     * Receives onStateChanged from dispatchStateChanged. When it is null, those state changes are
     * dropped.
     */
    public NativePlayer.PlayerErrorHandler errorAdapter;
    public NativePlayer.PlayerInfoHandler infoHandler;
    public NativePlayer.PlayerInfoStringHandler infoStringHandler;
    /**
     * Volatile, so setFrameReady on one thread is visible to readers on other threads without a
     * lock.
     */
    public volatile boolean isFrameReady;
    public NativePlayer.FrameImageListener frameImageHandler;
    public NativePlayer.SmoothSwitchListener smoothSwitchHandler;
    public NativePlayer.LoopSwitchListener loopSwitchHandler;
    public NativePlayer.PlayerEventListener playerEventHandler;
    public NativePlayer.SourceNetListener sourceNetHandler;
    public String recordFilePath;
    public NativePlayer.SourceNetHandledListener sourceNetHandledAdapter;
    public NativePlayer.SourceFlowListener sourceFlowHandler;
    public NativePlayer.SourceFlowHandledListener sourceFlowHandledAdapter;
    /**
     * Has no initializer, so it reads 0.0 until assigned.
     */
    public float playbackSpeed;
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
        if (isEncryptionValid()) {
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
}
