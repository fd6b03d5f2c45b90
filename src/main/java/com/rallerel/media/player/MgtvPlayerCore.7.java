/*
 * Turns callbacks from a NativePlayer into calls on optional listeners and keeps the per-playback
 * state those callbacks read and write. Each native callback interface is an anonymous-class
 * field. Each one reaches that state through static accessors that take the core instance, so the
 * handlers cooperate through shared flags. Decoder-open info sets the play state that the error
 * handler later checks. Info 801 sets the hls-retry flag that the 810 logic and the HTTP-retry
 * decision read. Buffering info feeds the flag that the retry decision also reads. The constructor
 * stores the context, player type and extras, then calls initPlayer.
 */
package com.rallerel.media.player;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import com.rallerel.media.drm.IDrmSession;
import com.rallerel.media.drm.cenc.CencDrmSession;
import com.rallerel.media.drm.utils.CencDrmTools;
import com.rallerel.media.p2p.IP2pTask;
import com.rallerel.media.player.pragma.DebugLog;
import com.rallerel.media.player.pragma.PlayerConfig;
import com.rallerel.media.player.utils.StringUtil;
import com.rallerel.imgo.util.UrlUtil;
import com.rallerel.media.report.ReportParams;
import com.rallerel.imgo.util.NumericUtil;
import com.rallerel.media.utils.TimeUtil;
import java.util.Map;
import java.util.UUID;

// Player core: holds the player state and wires the native player's callbacks to the listeners.
public class MgtvPlayerCore {

    public MgtvPlayerListener.OnErrorListener errorListener;
    public MgtvPlayerListener.OnSwitchSourceListener switchSourceListener;
    public PlayerConfig playerConfig;
    public String sessionId;
    public MgtvPlayerListener.OnWarningListener warningListener;
    public String streamTag;
    public IDrmSession drmSession;
    public String versionName = "ImgoMediaPlayer for Android 5.2.0 20220615";
    public String connectTimeout = "5000000";
    public String dataTimeout = "10000000";
    /**
     * Plain multiplier stored with the timeout strings; nothing in these handlers reads it.
     */
    public long timeoutMultiplier = 2L;
    public long maxBufferTime = 0L;
    public NativePlayer player = null;
    public int playerType = 1;
    public int dnsCacheEnable = 0;
    public int dnsCacheClear = 0;
    public boolean isLooping = false;
    public boolean bufferingTimeoutAfterFirstDisabled = false;
    public boolean hwSpeedMode = false;
    public boolean accurateSeek = false;
    public boolean isAutoPlay = true;
    public boolean skipLoopFilter = false;
    public boolean frameDropEnabled = false;
    public boolean isPreloading = false;
    public int addrInfoType = 1;
    public int liveStartIndex = 0;
    public String addrInfoTimeout = "0";
    public int decodeErrorCount = 0;
    public int bufferCount = 0;
    public int errorCode = 0;
    public int audioRenderType = 0;
    public int renderMode = 0;
    public int seekMode = 0;
    public float audioVolume = -1.0F;
    /**
     * Starts at -1, a value no elapsed-time measurement can produce.
     */
    public long prepareStartTimeMicros = -1L;
    public IMgtvRenderView.ISurfaceHolder renderSurfaceHolder = null;
    public Context context = null;
    public long bufferStartTime = 0L;
    public long bufferedBytes = 0L;
    public int audioChannels = 48;
    public long loadingStartMs = 0L;
    public int bufferDepth = 0;
    public String flowTsFlag = "";
    public boolean hlsSkipTsErrorCompleted = false;
    public boolean contextModifyErrorCompleted = false;
    public boolean completedSeekTo = false;
    @Nullable
    public String dataSourceTag = "";
    public boolean isAutoNext = false;
    public IP2pTask p2pTask = null;
    public String backupPath = null;
    public int streamIndex = 0;
    public String originalUrl = null;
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
            DebugLog.i(getLogTag(MgtvPlayerCore.this), "------devuser----onError get current speed:" + getTcpDownloadSpeed2());
            // With no error listener this returns true, so an unhandled error still counts as
            // consumed by this callback.
            return getErrorListener(MgtvPlayerCore.this) != null ? getErrorListener(MgtvPlayerCore.this).onError(what, extra) : true;
        }
    };
    /**
     * Handles integer info callbacks. It updates shared state for a few codes and then forwards
     * every code except the two codec-support codes to the info listener.
     */
    public NativePlayer.PlayerInfoHandler errorHandler = new NativePlayer.PlayerInfoHandler() {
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
                                            pauseLoadData2();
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
    public NativePlayer.PlayerInfoStringHandler bufferingHandler = new NativePlayer.PlayerInfoStringHandler() {
        @Override
        public boolean onInfo(NativePlayer mp, int what, String extra) {
            if (getInfoStringListener(MgtvPlayerCore.this) != null) {
                return getInfoStringListener(MgtvPlayerCore.this).onInfo(what, extra);
            }
            return false;
        }
    };
    /**
     * Volatile so that a write on one thread is seen by readers on other threads without locking.
     */
    public volatile boolean isFrameReady;

    /**
     * Reacts only to loop-switch events whose key matches the current value from getVsyncState.
     * Events from an older or unkeyed switch (negative key) are only logged.
     */
    public NativePlayer.LoopSwitchListener loopSwitchListener = new NativePlayer.LoopSwitchListener() {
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
    /**
     * Passes all three smooth-switch callbacks, with their raw arguments, to the source info
     * target when one is set.
     */
    public NativePlayer.SmoothSwitchListener smoothSwitchListener = new NativePlayer.SmoothSwitchListener() {
        @Override
        public void onSmoothSwitchSourceComplete(NativePlayer mp, int arg1, int arg2, String url) {
            if (getSourceInfo(MgtvPlayerCore.this) != null) {
                getSourceInfo(MgtvPlayerCore.this).onSmoothSwitchSourceComplete(mp, arg1, arg2, url);
            }
        }

        @Override
        public void onSmoothSwitchSourceFailed(NativePlayer mp, int arg1, int arg2, String url) {
            if (getSourceInfo(MgtvPlayerCore.this) != null) {
                getSourceInfo(MgtvPlayerCore.this).onSmoothSwitchSourceFailed(mp, arg1, arg2, url);
            }
        }

        @Override
        public void onSmoothSwitchSourceInfo(NativePlayer mp, int arg1, int arg2, String url) {
            if (getSourceInfo(MgtvPlayerCore.this) != null) {
                getSourceInfo(MgtvPlayerCore.this).onSmoothSwitchSourceInfo(mp, arg1, arg2, url);
            }
        }
    };
    /**
     * Logs and forwards frame-image status and info to the frame image listener when one is
     * registered.
     */
    public NativePlayer.FrameImageListener frameImageListener = new NativePlayer.FrameImageListener() {
        @Override
        public void onGetFrameImageStatus(NativePlayer arg0, int arg1, int arg2) {
            DebugLog.ifmt(getLogTag(MgtvPlayerCore.this), "onGetFrameImageStatus:%d-%d", arg1, arg2);
            if (getFrameImageListener(MgtvPlayerCore.this) != null) {
                getFrameImageListener(MgtvPlayerCore.this).onGetFrameImageStatus(arg1, arg2);
            }
        }

        @Override
        public void onGetFrameImageInfo(NativePlayer arg0, int arg1, int arg2, String arg3) {
            DebugLog.ifmt(getLogTag(MgtvPlayerCore.this), "onGetFrameImageInfo:%d-%d-%s", arg1, arg2, arg3);
            if (getFrameImageListener(MgtvPlayerCore.this) != null) {
                getFrameImageListener(MgtvPlayerCore.this).onGetFrameImageInfo(arg1, arg2, arg3);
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

    public NativePlayer.ExtraEventListener
            extraEventListener = new NativePlayer.ExtraEventListener() {
        @Override
        public void onExtraEvent(NativePlayer player, int eventType, Bundle arg1) {
            // Only event type 131152 that carries a bundle is used. Bundle.getInt returns 0 for a
            // missing event_type or event_arg1 key.
            if (eventType == 131152 && arg1 != null) {
                if (getPlayerEventListener(MgtvPlayerCore.this) != null) {
                    getPlayerEventListener(MgtvPlayerCore.this).onInfo(arg1.getInt("event_type"),
                            arg1.getInt("event_arg1"));
                }
            }
        }
    };

    /**
     * Starts as the literal NONE rather than null.
     */
    public String mediaUrl = "NONE";

    public NativePlayer.PlayerEventListener mediaEventListener = new NativePlayer.PlayerEventListener() {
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

    public NativePlayer.SourceNetListener sourceNetListener = new NativePlayer.SourceNetListener() {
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
                    int port = bundle.getInt("error");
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

                            } else if ((isBufferingFinished(MgtvPlayerCore.this) && isM3u8Url() && UrlUtil.isSegment(getSourceUrl(MgtvPlayerCore.this)))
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
    /**
     * Forwards source flow info events unchanged when a source-flow listener is set.
     */
    public NativePlayer.SourceFlowListener sourceFlowListener = new NativePlayer.SourceFlowListener() {
        @Override
        public void onSourceFlowInfoEvent(NativePlayer player, int eventType, Bundle bundle) {
            if (getSourceFlowHandledListener(MgtvPlayerCore.this) != null) {
                getSourceFlowHandledListener(MgtvPlayerCore.this).onSourceFlowInfoEvent(eventType, bundle);
            }
        }
    };
    public float playbackSpeed = 1.0F;
    public boolean abLoopEnabled = false;
    @Nullable
    public Bundle extras;

    /**
     * The declared UnsatisfiedLinkError, SecurityException and NullPointerException reach the
     * caller, so a failed initialization produces no instance.
     */
    public MgtvPlayerCore(int playType, Context context, @Nullable Bundle bundle) throws UnsatisfiedLinkError, SecurityException, NullPointerException {
        // Context, player type and extras are assigned before initPlayer runs. initPlayer is
        // passed false as its second argument.
        this.context = context;
        this.playerType = playType;
        this.extras = bundle;
        initPlayer(context, false);
    }
}
