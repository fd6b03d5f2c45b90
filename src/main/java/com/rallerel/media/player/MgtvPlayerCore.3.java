/*
 * Opens a media URL on the native player after pushing the core's configuration into it.
 * setDataSource2 first clears per-source state and releases the previous data source. For player
 * types 1 and 2 it then copies dozens of public fields, plus values from NetPlayConfig,
 * preferences and the DRM session, into ImgoMediaPlayerLib as options. Last, it picks one of
 * several routes for the source: an RTMP-prefixed URL goes to SourceDataSource, a local file or
 * buffer map is wrapped in an IMGTVMediaDataSource, and anything else is passed as a plain URL.
 * Callers set the public fields first, since each call reads them again and changes apply only on
 * the next call.
 */
package com.rallerel.media.player;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import com.rallerel.media.config.NetPlayConfig;
import com.rallerel.media.drm.IDrmSession;
import com.rallerel.media.global.Constants;
import com.rallerel.media.player.datasource.BufferMapMediaDataSource;
import com.rallerel.media.player.datasource.LocalMediaDataSource;
import com.rallerel.media.player.datasource.SourceDataSource;
import com.rallerel.media.player.helper.BuildHelper;
import com.rallerel.media.player.helper.MediaCodecHelp;
import com.rallerel.media.player.libnative.IMGTVMediaDataSource;
import com.rallerel.media.player.libnative.ImgoMediaPlayerLib;
import com.rallerel.media.player.playback.PlaybackModes;
import com.rallerel.media.player.pragma.DebugLog;
import com.rallerel.media.player.pragma.PlayerConfig;
import com.rallerel.media.player.utils.PreferencesUtil;
import com.rallerel.media.player.utils.StringUtil;
import com.rallerel.imgo.util.UrlUtil;
import com.rallerel.media.report.ReportParams;

import java.io.IOException;

/**
 * Every field is public, mutable configuration or state shared between callers and setDataSource2,
 * and several are overwritten inside that method, so a value set by a caller may not survive the
 * call.
 */
public class MgtvPlayerCore {
    public static final String TAG;
    public MgtvPlayerDataSource dataSource;
    public MgtvMediaPlayer mediaPlayer;
    public SourceDataSource rtmpDataSource;
    /**
     * Sent as "imgoasync-backwards-capacity" only when above zero, so zero or a negative value
     * leaves the native default in place.
     */
    public int asyncBackwardsCapacity;
    public int asyncForwardsCapacity;
    /**
     * Receives onInfo(5, 501) when player type 2 is asked for but the device is older than API 16
     * and playback falls back to type 1.
     */
    public MgtvPlayerListener.OnInfoListener infoListener;
    public MgtvPlayerListener.OnBufferingUpdateListener bufferingUpdateListener;
    public MgtvPlayerListener.OnVideoSizeChangedListener videoSizeChangedListener;
    public boolean released;
    public PreferencesUtil preferences;
    public PlayerConfig playerConfig;
    /**
     * Not read by setDataSource2.
     */
    public String extraUrl;
    public MgtvPlayerListener.OnSourceFlowHandledListener sourceFlowHandledListener;
    /**
     * Updated only when netMode is 0, so in other network modes it keeps the URL of an earlier
     * call.
     */
    public String currentUrl;
    public IMGTVMediaDataSource mediaDataSource;
    public IDrmSession drmSession;
    public ReportParams reportParams;
    /**
     * For player types 1 and 2 this is replaced by playerConfig.getUserAgent before being sent, so
     * a value set by a caller only reaches the native player for other types.
     */
    public String userAgent = "ImgoMediaPlayer for Android 5.2.0 20220615";
    /**
     * Sent as "open_timeout" and dataTimeout as "timeout"; both are strings, and a null value
     * skips the option.
     */
    public String connectTimeout = "5000000";
    public String dataTimeout = "10000000";
    /**
     * maxBufferTime, maxBufferSize and maxBufferingTimeout are sent only when above zero; zero
     * means the native default.
     */
    public long maxBufferTime = 0L;
    public long maxBufferSize = 0L;
    public long maxBufferingTimeout = 0L;
    /**
     * Target of every setOption call; when null, the whole option block is skipped and only
     * routing runs.
     */
    public ImgoMediaPlayerLib nativePlayer = null;
    /**
     * Receives the RTMP data source and, when getActivePlayer returns something other than an
     * ImgoMediaPlayerLib, the plain URL.
     */
    public NativePlayer player = null;
    /**
     * Values 1 and 2 get the full option set; 2 adds the "mediacodec" flag and the per-profile
     * preference checks, and may be reset to 1 on old devices.
     */
    public int playerType = 1;
    public int videoRenderType = 0;
    public int audioRenderType = 0;
    public boolean audioIsMp3 = false;
    public boolean isFrameImageMode = false;
    public boolean mediaCodecReconfig = false;
    public boolean seekWithinSegment = false;
    public boolean customProtocolDisabled = false;
    public boolean noTimeAdjust = false;
    public boolean timeoutBeforeFrameDisabled = true;
    public boolean bufferingTimeoutAfterFirstDisabled = false;
    public boolean imgoHlsDsEnabled = true;
    public boolean speedPlayMode = false;
    public boolean httpKeepAlive = false;
    public boolean accurateSeek = false;
    public int keyFrameInterval = 1000;
    public int addrInfoType = 1;
    public int startOnPrepared = 0;
    public boolean playOnStartedDisabled = false;
    public String addrInfoTimeout = "0";
    public boolean seekKeyframeEnabled = false;
    public int dnsCacheEnable = 0;
    public String dnsCacheTimeout = "-1";
    public int dnsCacheClear = 0;
    public int dnsAsyncEnable = 0;
    public int liveStartIndex = 0;
    /**
     * Forced to 1 when liveLowLatency is set, which rules out the resolution-change branches for
     * modes 2 and 3.
     */
    public int playerMode = 0;
    public int loopMode = 0;
    public int prepareStartPos = 0;
    public boolean resolutionChangeHandled = false;
    public boolean resolutionChangeSmooth = false;
    /**
     * -1 means unset; only values from 0 up to just below the existing upper bound are sent as
     * "video_start_time".
     */
    public long prepareStartTimeMicros = -1L;
    /**
     * Raised when a start time is sent: 0 becomes 2 and 1 becomes 3; other values pass through
     * unchanged as "enable_mgtv_fast_mode".
     */
    public int fastModeState = 0;
    public Context context = null;
    public long openTimestamp = 0L;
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
    public boolean autoRotate = false;
    public String logThreadName = "playerdev";
    public boolean flowReportEnabled = false;
    public String flowTsFlag = "";
    public boolean forceHwDecoder = false;
    public boolean imgoMuxing = false;
    public int amcKeyframeBackup = 1;
    public boolean skipTsErrorEnabled = false;
    /**
     * Overwritten on each call from NetPlayConfig.isCtxModifyErrEnable.
     */
    public boolean contextModifyErrorCompleted = false;
    public int md5CheckType = 0;
    public boolean mgtvMediaCodecEnabled = false;
    /**
     * mgtvCodecFlushCheck mirrors mgtvMediaCodecEnabled and codecFlushRecreate tracks whether the
     * flush blacklist is non-empty; both are recomputed on each call.
     */
    public boolean mgtvCodecFlushCheck = false;
    public boolean codecFlushRecreate = false;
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
    public boolean completedSeekTo = false;
    public boolean oplusSrEnabled = false;
    public boolean oplusOsieEnabled = false;
    public boolean isMediaCodecSW = false;
    public boolean isMediaCodecSWMark = false;
    public boolean mgtvIoEnabled = false;
    public int retryCount = 0;
    public boolean paused = false;
    public boolean m3u8HasSet = false;
    public int seekTarget = 0;
    @Nullable
    public String sourceTag = "";
    public boolean localDataSourceEnabled = false;
    /**
     * 0 keeps currentUrl in step with the URL; 2 is downgraded to 0 with p2ps 3 reported; 3
     * together with a MgtvByteBufferPlayerDataSource selects the buffer-map route.
     */
    public int netMode = 0;
    /**
     * Default -1; passed both to LocalMediaDataSource and to setUrlOption.
     */
    public int audioSamplingIndex = -1;
    public String path = null;
    public boolean httpDnsEnabled = false;
    public PlaybackModes.PlaybackMode playbackMode = PlaybackModes.PlaybackMode.NORMAL;
    public boolean looping = false;
    public NativePlayer.FrameImageListener frameImageListener;
    public String sourceFlowUrl;
    @Nullable
    public Bundle extras;

    /**
     * Configures, then routes. Every branch ends in exactly one setDataSource call, and each route
     * returns as soon as it has handed off the source.
     */
    public void setDataSource2(String url) throws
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
        releaseDataSource();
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
                String str2 = this.dataTimeout;
                if (str2 != null) {
                    nplayer.setOption(1, "timeout", str2);
                }
                String str3 = this.connectTimeout;
                if (str3 != null) {
                    nplayer.setOption(1, "open_timeout", str3);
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
                long j = this.maxBufferSize;
                if (j > 0) {
                    nplayer.setOption(4, "max-buffer-size", j);
                }
                long j2 = this.maxBufferTime;
                if (j2 > 0) {
                    nplayer.setOption(4, "max-buffer-time", j2);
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
                long j3 = this.maxBufferingTimeout;
                if (j3 > 0) {
                    nplayer.setOption(4, "max-buffering-timeout-time", j3);
                }
                int i = this.skipTsNum;
                if (i > 0) {
                    nplayer.setOption(1, "skip_ts_num", (long) i);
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
                    ReportParams reportParams2 = this.reportParams;
                    aacFlag = (reportParams2 == null || !"101".equalsIgnoreCase(reportParams2.getDef()) || this.mediaPlayer == null || this.mediaPlayer.getDataSourceInfo() == null || !"aac".equalsIgnoreCase(this.mediaPlayer.getDataSourceInfo().getAudioFormat())) ? 0 : 1;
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
                    int i4 = this.fastModeState;
                    if (i4 == 0) {
                        this.fastModeState = 2;
                    } else if (i4 == 1) {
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
                int i5 = this.prepareStartPos;
                if (i5 > 0) {
                    nplayer.setOption(1, "prepare_start_pos", (long) i5);
                    nplayer.setOption(4, "prepare_start_pos", (long) this.prepareStartPos);
                    DebugLog.i(buildLogPrefix(), "playerdev prepare_start_pos:" + this.prepareStartPos + ",enable_mgtv_fast_mode:" + this.fastModeState);
                }
                long j4 = this.seekAtStart;
                if (j4 > 0) {
                    nplayer.setOption(1, "prepare_start_pos", j4);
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
                ReportParams reportParams3 = this.reportParams;
                // A retry ("istry" equal to "1") turns off the key-TS count check and marks the
                // open as a retry; otherwise the check is on unless skipKeyTsCheck turns it off.
                if (reportParams3 == null || !"1".equalsIgnoreCase(reportParams3.getIstry())) {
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
                int i6 = this.asyncBackwardsCapacity;
                if (i6 > 0) {
                    nplayer.setOption(1, "imgoasync-backwards-capacity", (long) i6);
                }
                int i7 = this.asyncForwardsCapacity;
                if (i7 > 0) {
                    nplayer.setOption(1, "imgoasync-forwards-capacity", (long) i7);
                }
                // Runs after all options are set, while still inside the nativePlayer block.
                updateAudioTimestamp();
            }
        }
        // Checked whatever the player type is. It forces both the P2P mode and netMode to 0 and
        // always uses player, not nativePlayer; the SourceDataSource is created once and reused
        // across calls.
        if (url.startsWith("ImgoRtmpIMediaDataSource:")) {
            if (this.rtmpDataSource == null) {
                this.rtmpDataSource = new SourceDataSource();
            }
            setP2pMode(0);
            // strip the "ImgoRtmpIMediaDataSource:" prefix
            this.rtmpDataSource.setUrl(url.substring(25));
            this.netMode = 0;
            this.player.setDataSource(this.rtmpDataSource);
            DebugLog.i(buildLogPrefix(), "setDataSource RtmpIMediaDataSource");
            return;
        }
        // Only an ImgoMediaPlayerLib can take the IMGTVMediaDataSource wrappers; any other player
        // falls through to the plain-URL path at the end.
        NativePlayer nplayer2 = getActivePlayer();
        if (nplayer2 instanceof ImgoMediaPlayerLib) {
            // Local paths ("file:" or starting with "/") are wrapped only when
            // localDataSourceEnabled is set. The two-argument overload is used when mgtvIoEnabled
            // is set, which matches the "mgtvio:" URL option set above.
            if (this.localDataSourceEnabled && (url.startsWith("file:") || url.startsWith("/"))) {
                this.mediaDataSource = new LocalMediaDataSource(url, this.audioSamplingIndex);
                if (mgtvIoEnabled) {
                    ((ImgoMediaPlayerLib) nplayer2).setDataSource(this.mediaDataSource, 1);
                    DebugLog.i(buildLogPrefix(), "setDataSource MGTVDataSourceLocal io");
                    return;
                }
                ((ImgoMediaPlayerLib) nplayer2).setDataSource(this.mediaDataSource);
                DebugLog.i(buildLogPrefix(), "setDataSource MGTVDataSourceLocal");
                return;
            } else if (this.netMode == 3 && (this.dataSource instanceof MgtvByteBufferPlayerDataSource)) {
                MgtvByteBufferPlayerDataSource mgtvDataSource = (MgtvByteBufferPlayerDataSource) this.dataSource;
                this.mediaDataSource = new BufferMapMediaDataSource(mgtvDataSource.getBufferMap(), mgtvDataSource.getPath());
                ((BufferMapMediaDataSource) this.mediaDataSource).setLogTag("main");
                this.nativePlayer.setOption(1, "imgoplayer-url", "mgtvio:" + url);
                ((ImgoMediaPlayerLib) nplayer2).setDataSource(this.mediaDataSource, 1);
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
            nplayer2.setDataSource(url);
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
}
