/*
 * Bridges a native player engine to app-level listeners and keeps the playback state the app reads
 * back. Settings and runtime state sit in public fields, and each public adapter field implements
 * one NativePlayer callback interface: errors, numeric and string info, loop and smooth source
 * switches, frame images, DRM PSSH data, extra and info events, and network and flow events. Each
 * adapter reads and writes the core's state through static accessors taking the instance, then
 * forwards to the matching app listener when one is set. Some adapters call others: a failed loop
 * switch becomes an error through the error adapter, and one loop-switch event replays the
 * first-frame info code through the info adapter.
 */
package com.rallerel.media.player;

import android.annotation.TargetApi;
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

public class MgtvPlayerCore {
    /**
     * App listener that the error adapter forwards to; while it is null, errors outside the
     * recovery path are reported as handled.
     */
    public MgtvPlayerListener.OnErrorListener mOnErrorListener;
    public MgtvPlayerListener.OnSwitchSourceListener mOnSwitchSourceListener;
    public PlayerConfig mPlayerConfig;
    public String mVideoPath;
    public MgtvPlayerListener.OnWarningListener mOnWarningListener;
    public String mCurrentUrl;
    public IDrmSession mDrmSession;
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
     * Reconnect count, starting at 2.
     */
    public long mReconnectTimes = 2L;
    /**
     * Starting position in milliseconds; 0 starts from the beginning.
     */
    public long mStartPositionMs = 0L;
    /**
     * Native engine handle, null until something assigns it.
     */
    public NativePlayer mNativePlayer = null;
    /**
     * Player type, replaced by the constructor argument.
     */
    public int mPlayerType = 1;
    public int mVideoWidth = 0;
    public int mVideoHeight = 0;
    public boolean mLooping = false;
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
    public int mAudioSessionId = 0;
    public String mSessionId = "0";
    public int mBufferPercent = 0;
    /**
     * Seek target in milliseconds, held as an int rather than a long like the other positions.
     */
    public int mSeekPositionMs = 0;
    public int mVideoSarNum = 0;
    public int mVideoSarDen = 0;
    public int mDnsAbortTime = 0;
    public int mRotation = 0;
    public int mScaleMode = 0;
    /**
     * Starts at -1.0, a value no ordinary volume level takes, so it marks a volume never set here.
     */
    public float mVolume = -1.0F;
    /**
     * Starts at -1 instead of 0, because 0 is a valid position and could not mean "no pending
     * seek".
     */
    public long mPendingSeekMs = -1L;
    public IMgtvRenderView.ISurfaceHolder mSurfaceHolder = null;
    public Context mContext = null;
    public long mOpenTimeMs = 0L;
    public long mFirstFrameTimeMs = 0L;
    /**
     * Cache count limit, starting at 48.
     */
    public int mMaxCacheCount = 48;
    public long mLastPositionMs = 0L;
    /**
     * Index into a retry sequence, starting at 0.
     */
    public int mRetryIndex = 0;
    public String mExtraInfo = "";
    public boolean mHardwareDecoding = false;
    public boolean mAutoStart = false;
    public boolean mAccurateSeek = false;
    public boolean mP2pEnabled = false;
    /**
     * Peer-to-peer task, null until one is attached.
     */
    public IP2pTask p2pTask = null;
    public String backupPath = null;
    /**
     * Decoder type; the info adapter overwrites it whenever code 2810 arrives.
     */
    public int mDecoderType = 0;
    public String mDrmMethodName = null;
    public final String MGTV_PLAYER_INSTANCE_NAME = "M56e9@#G";
    /**
     * Volatile, so a write on one thread is seen by reads on another without locking; it is the
     * only volatile field in the class.
     */
    public volatile boolean isFrameReady = false;
    /**
     * Status text, starting as "NONE".
     */
    public String mCurrentStatus = "NONE";
    /**
     * Speed multiplier; 1.0 is normal speed.
     */
    public float playbackSpeed = 1.0F;
    public boolean abLoopEnabled = false;
    /**
     * Extras bundle from the constructor; may be null, so readers must check it first.
     */
    @Nullable
    public Bundle mExtras;

    /**
     * TargetApi only silences lint for API 14 calls and adds no runtime check. The declared throws
     * list the exceptions callers should expect while the player starts.
     */
    @TargetApi(14)
    public MgtvPlayerCore(int playerType, Context context, boolean mediaCodecEnabled, int dnsAbortTime, Bundle bundle) throws UnsatisfiedLinkError, SecurityException, NullPointerException {
        // Fields are stored before initPlayer runs, so initPlayer can read the context, type,
        // extras and DNS abort time. The adapter fields below are instance initializers, so they
        // already exist when this body runs.
        mContext = context;
        mPlayerType = playerType;
        mExtras = bundle;
        mDnsAbortTime = dnsAbortTime;
        // Last step of construction; any exception it throws reaches the caller of the
        // constructor.
        initPlayer(context, mediaCodecEnabled);
    }

    /**
     * Error entry point for the native engine, also reached from the loop-switch failure callback.
     * One error code gets a recovery attempt, and every other error goes to the app listener.
     */
    public NativePlayer.PlayerErrorHandler errorAdapter = new NativePlayer.PlayerErrorHandler() {
        @Override
        public boolean onError(NativePlayer mp, int frameworkErr, int implErr) {
            // Recovery is tried only for framework error 100003 while the play state is 2 or 3. In
            // any other state, the same error falls through to the app listener.
            if (frameworkErr == 100003 &&
                    (MgtvPlayerCore.getPlayState(MgtvPlayerCore.this) == 2 || MgtvPlayerCore.getPlayState(MgtvPlayerCore.this) == 3)) {

                if (MgtvPlayerCore.getPlayState(MgtvPlayerCore.this) == 2) {
                    // In state 2, the result of resetting the video path to the P2P URL becomes
                    // the return value, so the app listener never sees this error.
                    return MgtvPlayerCore.this.resetVideoPath(MgtvPlayerCore.getP2pUrl(MgtvPlayerCore.this), frameworkErr, implErr);
                } else {
                    // In state 3 the same URL goes to verifySource instead, and its result is
                    // returned.
                    return MgtvPlayerCore.verifySource(MgtvPlayerCore.this, MgtvPlayerCore.getP2pUrl(MgtvPlayerCore.this), frameworkErr, implErr);
                }
            }

            // Logs the current TCP download speed next to each forwarded error, to help diagnosis.
            DebugLog.i(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "------jdoe----onError get current speed:" + MgtvPlayerCore.this.getTcpDownloadSpeed2());

            if (MgtvPlayerCore.getErrorListener(MgtvPlayerCore.this) != null) {
                // The app listener's return value is passed straight back to the engine.
                return MgtvPlayerCore.getErrorListener(MgtvPlayerCore.this).onError(frameworkErr, implErr);
            }

            // With no app listener, the error is still reported to the engine as handled.
            return true;
        }
    };

    /**
     * Info entry point. It keeps the core's state in sync with engine info codes, then forwards
     * the code to the app listener. The whole body sits inside the listener null check, so with no
     * info listener none of this state tracking happens and it returns false.
     */
    public NativePlayer.PlayerInfoHandler infoAdapter = new NativePlayer.PlayerInfoHandler() {
        @Override
        public boolean onInfo(NativePlayer mp, int frameworkInfo, int implInfo) {
          if (MgtvPlayerCore.getInfoListener(MgtvPlayerCore.this) != null) {
            switch(frameworkInfo) {
            // Code 3 is the first rendered video frame. The loop-switch listener also replays it
            // for event 9.
            case 3:
              // first video frame rendered: record how long loading took
              if(MgtvPlayerCore.getPrepareStartTime(MgtvPlayerCore.this)>0L){
                  // Load time is now minus the prepare start stamp: start 1000 and now 1800 give
                  // 800 ms. Resetting the stamp to 0 afterwards means later code-3 events do not
                  // overwrite the measurement.
                  MgtvPlayerCore.setBufferUpdateTime(MgtvPlayerCore.this, System.currentTimeMillis() - MgtvPlayerCore.getPrepareStartTime(MgtvPlayerCore.this));
                  DebugLog.e(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this),"-----jdoe--first video render--loading video consume time huafei\uff1a"+MgtvPlayerCore.getBufferUpdateTime(MgtvPlayerCore.this));
                  MgtvPlayerCore.setPrepareStartTime(MgtvPlayerCore.this, 0L);
              }
              // Metadata is marked ready on every code 3, even when no timing was taken. Code 810
              // needs this flag before it counts segments.
              MgtvPlayerCore.setMetadataReady(MgtvPlayerCore.this, true); break;
            // Decoder open: implInfo 0 records type 1 (software), 1 records type 2 (hardware), and
            // any other value leaves the recorded type unchanged.
            case 6: {
                if (implInfo == 0) {
                    MgtvPlayerCore.setDecoderOpenType(MgtvPlayerCore.this, 1);
                    DebugLog.d(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "MEDIA_INFO_VIDEO_DECODER_OPEN:SW");
                } else if (implInfo == 1) {
                    MgtvPlayerCore.setDecoderOpenType(MgtvPlayerCore.this, 2);
                    DebugLog.d(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "MEDIA_INFO_VIDEO_DECODER_OPEN:HW");
                }
            }break;
            // Seekability toggle: implInfo 1 sets the not-seekable flag and any other value clears
            // it.
            case 801:
              if(implInfo == 1) {
                  MgtvPlayerCore.setNotSeekable(MgtvPlayerCore.this, true);
              } else {
                  MgtvPlayerCore.setNotSeekable(MgtvPlayerCore.this, false);
              }
              break;
            // Buffering ended. Only with implInfo 1 and a nonzero start stamp is the elapsed time
            // added to the total kept through setBufferStartTime. Stamp 5000 and end time 5300 add
            // 300 ms. The stamp is then zeroed so the same stall is not counted twice.
            case 702:
            {
              if(implInfo == 1 && MgtvPlayerCore.getPlayStartTime(MgtvPlayerCore.this) != 0L) {
                MgtvPlayerCore.setBufferStartTime(MgtvPlayerCore.this, MgtvPlayerCore.getBufferStartTime(MgtvPlayerCore.this) + (System.currentTimeMillis()-MgtvPlayerCore.getPlayStartTime(MgtvPlayerCore.this)));
                MgtvPlayerCore.setPlayStartTime(MgtvPlayerCore.this, 0L);
              }
              // The buffering flag clears on every 702, whether or not timing was recorded.
              MgtvPlayerCore.setBuffering(MgtvPlayerCore.this, false);
            }
            break;
            // Buffering started. Only implInfo 1 stamps the start time, so a 702 following a 701
            // with another implInfo adds nothing to the total.
            case 701:
              if(implInfo == 1)
                MgtvPlayerCore.setPlayStartTime(MgtvPlayerCore.this, System.currentTimeMillis());
              MgtvPlayerCore.setBuffering(MgtvPlayerCore.this, true);
              break;
            // Stores the engine's decoder type value exactly as given.
            case 2810:
                MgtvPlayerCore.setDecoderType(MgtvPlayerCore.this, implInfo);
                break;
            case 2890:
                DebugLog.d(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this),"MEDIA_INFO_M3U8_EXIST_DATA:"+ implInfo);
                break;
            // A positive implInfo sets the seek-in-progress flag; the value 2 also marks the
            // player prepared.
            case 2880:
                DebugLog.d(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this),"MEDIA_INFO_MOMERY_PLAY_TYPE:"+ implInfo);
                if(implInfo > 0) {
                    MgtvPlayerCore.setSeekInProgress(MgtvPlayerCore.this, true);
                    if(implInfo ==2) {
                        MgtvPlayerCore.setPrepared(MgtvPlayerCore.this, true);
                    }
                }
                break;
            // H.264 profile not supported by the hardware codec: implInfo 0, 1 and 2 store false
            // under the base, main and high preference keys. Other values store nothing.
            case 10002:
                DebugLog.i(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this),"jdoe info MEDIA_INFO_MEDIACODEC_H264_NOSUPPORT:" + implInfo);
                switch(implInfo){
                    case 0:
                        MgtvPlayerCore.getPreferences(MgtvPlayerCore.this).putBoolean("prekey_h264_support_base", false);
                        break;
                    case 1:
                        MgtvPlayerCore.getPreferences(MgtvPlayerCore.this).putBoolean("prekey_h264_support_main", false);
                        break;
                    case 2:
                        MgtvPlayerCore.getPreferences(MgtvPlayerCore.this).putBoolean("prekey_h264_support_high", false);
                        break;
                    default:
                        break;
                }
                // Returns here, so codes 10002 and 10003 never reach the app info listener.
                return true;
            // H.265 not supported: stores false under a single preference key. Like 10002, it
            // returns early without forwarding.
            case 10003:
                DebugLog.i(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this),"jdoe MEDIA_INFO_MEDIACODEC_H265_NOSUPPORT:" + implInfo);
                MgtvPlayerCore.getPreferences(MgtvPlayerCore.this).putBoolean("prekey_h265_support",false);
                return true;
            // Code 810 runs two independent checks, once per arriving event.
            case 810:
                try {
                    // First check: a stream reported as VOD that the core flags as live but that
                    // has a positive duration is made seekable. A synthetic 801 with implInfo 0
                    // tells the app.
                    if(MgtvPlayerCore.getReportParams(MgtvPlayerCore.this) != null && MgtvPlayerCore.getReportParams(MgtvPlayerCore.this).getVideoType() == ReportParams.VideoType.VOD && MgtvPlayerCore.isLive(MgtvPlayerCore.this) && MgtvPlayerCore.this.getDuration() > 0){
                        DebugLog.d(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this),"live in vod change not seekable 0");
                        MgtvPlayerCore.setNotSeekable(MgtvPlayerCore.this, false);
                        if(MgtvPlayerCore.getInfoListener(MgtvPlayerCore.this) != null) MgtvPlayerCore.getInfoListener(MgtvPlayerCore.this).onInfo(801,0);
                    }
                    // Second check: segments are counted only after the first frame (metadata
                    // ready) and only until the seek lock is set. The lock is set below when
                    // completion fires, so completion fires at most once until the lock is
                    // cleared.
                    if(MgtvPlayerCore.isMetadataReady(MgtvPlayerCore.this) && !MgtvPlayerCore.isSeekLocked(MgtvPlayerCore.this)){
                        MgtvPlayerCore.incrementSegCounter(MgtvPlayerCore.this);
                        // a live stream that plays as VOD ends after more than three segments
                        if(MgtvPlayerCore.getSegCounter(MgtvPlayerCore.this)>3){
                            DebugLog.d(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this),"live in vod mSegCounter:"+MgtvPlayerCore.getSegCounter(MgtvPlayerCore.this)+",mIsLive:"+MgtvPlayerCore.isLive(MgtvPlayerCore.this)+",getDuration():"+MgtvPlayerCore.this.getDuration());
                            // Playback ends only when the stream is reported as VOD, is flagged
                            // live and has a duration of 0 or less.
                            if(MgtvPlayerCore.getReportParams(MgtvPlayerCore.this) != null && MgtvPlayerCore.getReportParams(MgtvPlayerCore.this).getVideoType() == ReportParams.VideoType.VOD && MgtvPlayerCore.isLive(MgtvPlayerCore.this) && MgtvPlayerCore.this.getDuration() <= 0){
                                DebugLog.e(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "live in vod complete in");
                                // The lock is set before pausing, so 810 events that arrive during
                                // the pause stop counting at once.
                                MgtvPlayerCore.setSeekLocked(MgtvPlayerCore.this, true);
                                MgtvPlayerCore.this.pause();
                                // Pauses data loading as well as playback.
                                MgtvPlayerCore.this.pauseLoadData2();
                                if(MgtvPlayerCore.getWarningListener(MgtvPlayerCore.this) != null) {
                                    // The warning carries a "psuuid_" prefix plus the reporter's
                                    // id, or "00" when there is no stat reporter.
                                    final String segmentId = "psuuid_" + ( MgtvPlayerCore.getStatReporter(MgtvPlayerCore.this) != null ? MgtvPlayerCore.getStatReporter(MgtvPlayerCore.this).getPsuuid() : "00");
                                    MgtvPlayerCore.getWarningListener(MgtvPlayerCore.this).onWarning(800021, "0", segmentId,null);
                                }
                                // Completion is reported with code 30020 and extra 0.
                                if(MgtvPlayerCore.getCompletionListener(MgtvPlayerCore.this)!=null)MgtvPlayerCore.getCompletionListener(MgtvPlayerCore.this).onCompletion(30020,0);
                            }
                        }
                    }
                } catch (Exception e) {e.printStackTrace();}
                break;
            default: break;
            }
            // Every code except 10002 and 10003 ends here, forwarded unchanged after the state
            // updates above.
            return MgtvPlayerCore.getInfoListener(MgtvPlayerCore.this).onInfo(frameworkInfo, implInfo);
          }
          return false;
        }
    };

    /**
     * String info passes straight through to the app string listener; without one it returns
     * false.
     */
    public NativePlayer.PlayerInfoStringHandler infoStringAdapter = new NativePlayer.PlayerInfoStringHandler() {
        @Override
        public boolean onInfo(NativePlayer mp, int frameworkInfo, String implInfo) {
          if (MgtvPlayerCore.getInfoStringListener(MgtvPlayerCore.this) != null) {
              return MgtvPlayerCore.getInfoStringListener(MgtvPlayerCore.this).onInfo(frameworkInfo, implInfo);
          }
          return false;
        }
    };

    /**
     * Loop source-switch events. Only events whose key is non-negative and equals the current loop
     * source key are acted on, so events from an older switch are ignored.
     */
    public NativePlayer.LoopSwitchListener loopSwitchListener = new NativePlayer.LoopSwitchListener() {

        @Override
        public void onLoopSwitchSourceInfo(NativePlayer player,String url, int what, int key) {
            DebugLog.d(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "onLoopSwitchSourceInfo (event:"+what+",key:"+key+",mCurrentLoopSourceKey:"+MgtvPlayerCore.getCurrentLoopSourceKey(MgtvPlayerCore.this) +",url:"+url+")");
            if(key >= 0 && key == MgtvPlayerCore.getCurrentLoopSourceKey(MgtvPlayerCore.this)) {
                // Event 10 clears the pending-update flag.
                if(what == 10) {
                    MgtvPlayerCore.setPendingUpdate(MgtvPlayerCore.this, false);
                }
                if(what == 5) {
                    // Event 5 fires the app's prepared callback directly. The prepared listener
                    // must be set by then, because this call has no null check.
                    MgtvPlayerCore.getPreparedListener(MgtvPlayerCore.this).onPrepared();
                }
                if(what == 9) {
                    // Event 9 replays info code 3 through the info adapter, so a loop switch gets
                    // the same first-frame timing and metadata-ready handling as an initial start.
                    MgtvPlayerCore.getInfoAdapter(MgtvPlayerCore.this).onInfo(MgtvPlayerCore.getPlayerBackend(MgtvPlayerCore.this),3,0);
                }
            }
        }

        // The completion callback is deliberately empty.
        @Override
        public void onLoopSwitchSourceComplete(NativePlayer player, String url, int what, int key) {
        }

        @Override
        public void onLoopSwitchSourceFail(NativePlayer player, String url, int what, int key) {
            // Failures are logged for every key, but only a failure with the current key is turned
            // into an error.
            DebugLog.e(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "onLoopSwitchSourceFail (event:"+what+",key:"+key+",mCurrentLoopSourceKey:"+MgtvPlayerCore.getCurrentLoopSourceKey(MgtvPlayerCore.this) +",url:"+url+")");
            if(key >= 0 && key == MgtvPlayerCore.getCurrentLoopSourceKey(MgtvPlayerCore.this)) {
                // A failure becomes framework error 200100, with the implementation code set to
                // |what| + 400100. what = -3 gives 400103. Since 200100 is not 100003, the error
                // adapter skips recovery and goes straight to the app listener.
                MgtvPlayerCore.getErrorAdapter(MgtvPlayerCore.this).onError(MgtvPlayerCore.getPlayerBackend(MgtvPlayerCore.this), 200100, Math.abs(what) + 400100);
            }
        }
    };
    /**
     * Forwards the three smooth-switch callbacks unchanged, player argument included, when the app
     * has a smooth-switch listener; otherwise they are dropped.
     */
    public NativePlayer.SmoothSwitchListener smoothSwitchListener = new NativePlayer.SmoothSwitchListener() {

        @Override
        public void onSmoothSwitchSourceInfo(NativePlayer player,int what, int extra, String url) {
            if(MgtvPlayerCore.getSmoothSwitchSourceListener(MgtvPlayerCore.this) != null) {
                MgtvPlayerCore.getSmoothSwitchSourceListener(MgtvPlayerCore.this).onSmoothSwitchSourceInfo(player,what,extra,url);
            }
        }

        @Override
        public void onSmoothSwitchSourceFailed(NativePlayer player,int what, int extra, String url) {
            if(MgtvPlayerCore.getSmoothSwitchSourceListener(MgtvPlayerCore.this) != null) {
                MgtvPlayerCore.getSmoothSwitchSourceListener(MgtvPlayerCore.this).onSmoothSwitchSourceFailed(player,what,extra,url);
            }
        }

        @Override
        public void onSmoothSwitchSourceComplete(NativePlayer player,int what, int extra, String url) {
            if(MgtvPlayerCore.getSmoothSwitchSourceListener(MgtvPlayerCore.this) != null) {
                MgtvPlayerCore.getSmoothSwitchSourceListener(MgtvPlayerCore.this).onSmoothSwitchSourceComplete(player,what,extra,url);
            }
        }
    };
    /**
     * Frame-image callbacks are always logged, then forwarded without the player argument when the
     * app has a frame-image listener.
     */
    public NativePlayer.FrameImageListener frameImageListener = new NativePlayer.FrameImageListener() {

        @Override
        public void onGetFrameImageStatus(NativePlayer player, int status, int image) {
            DebugLog.ifmt(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this),"onGetFrameImageStatus:%d-%d",status,image);
            if(MgtvPlayerCore.getFrameImageListener(MgtvPlayerCore.this)!= null) {
                MgtvPlayerCore.getFrameImageListener(MgtvPlayerCore.this).onGetFrameImageStatus(status,image);
            }
        }

        @Override
        public void onGetFrameImageInfo(NativePlayer player, int what, int extra, String url) {
            DebugLog.ifmt(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this),"onGetFrameImageInfo:%d-%d-%s",what,extra,url);
            if(MgtvPlayerCore.getFrameImageListener(MgtvPlayerCore.this)!= null) {
                MgtvPlayerCore.getFrameImageListener(MgtvPlayerCore.this).onGetFrameImageInfo(what,extra,url);
            }
        }
    };
    /**
     * Receives the PSSH box map parsed from the stream.
     */
    public NativePlayer.DrmPsshListener drmPsshListener = new NativePlayer.DrmPsshListener() {

        @Override
        public void onDrmPsshMap(Map<UUID, CencDrmTools.PSSH> map) {

            // A null map reports state 400802 with detail 400201, and no provisioning is
            // attempted.
            if(map == null) {
                DebugLog.i(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "onDrmPsshMap null");
                MgtvPlayerCore.this.dispatchStateChanged(400802, 400201);
            } else {
                DebugLog.i(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "onDrmPsshMap success");
                // With a map, provisioning runs only in the ready state. It casts the DRM session
                // to CencDrmSession, so the session must be of that type here. Outside the ready
                // state it reports 400802 with detail 400202.
                if(MgtvPlayerCore.isReadyState(MgtvPlayerCore.this)) {
                    ((CencDrmSession)(MgtvPlayerCore.getDrmSession(MgtvPlayerCore.this))).realProvision(map);
                } else {
                    MgtvPlayerCore.this.dispatchStateChanged(400802, 400202);
                }
            }
        }
    };

    /**
     * Only event 131152 is handled. Its bundle fields event_type and event_arg1 go to the app
     * event listener; Bundle.getInt yields 0 for a missing key.
     */
    public NativePlayer.ExtraEventListener extraEventListener = new NativePlayer.ExtraEventListener() {
        @Override
        public void onEvent(NativePlayer player, int event, Bundle bundle) {

            if(event == 131152) {
                if(bundle != null && MgtvPlayerCore.getPlayerEventListener(MgtvPlayerCore.this) != null) {
                    MgtvPlayerCore.getPlayerEventListener(MgtvPlayerCore.this).onInfo(bundle.getInt("event_type"),bundle.getInt("event_arg1"));
                }
            }
        }
    };

    /**
     * Info events with bundles, mostly recorded into core state for later reads or reports.
     */
    public NativePlayer.InfoEventListener infoEventListener = new NativePlayer.InfoEventListener() {
        @Override
        public void onInfoEvent(NativePlayer player, int event, Bundle bundle) {
            switch (event) {
                // 32 and 33 record the video and audio decoder names from "codec_name". A null
                // bundle leaves the previous names in place.
                case 32:
                    if (bundle != null) {
                        MgtvPlayerCore.setVideoDecoderName(MgtvPlayerCore.this, bundle.getString("codec_name"));
                        DebugLog.i(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "update mCurrentVideoDecoderName :" + MgtvPlayerCore.getVideoDecoderName(MgtvPlayerCore.this));
                    }
                    break;
                case 33:
                    if (bundle != null) {
                        MgtvPlayerCore.setAudioDecoderName(MgtvPlayerCore.this, bundle.getString("codec_name"));
                        DebugLog.i(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "update mCurrentAudioDecoderName :" + MgtvPlayerCore.getAudioDecoderName(MgtvPlayerCore.this));
                    }
                    break;
                // 41 records the DRM method name from "drm_method".
                case 41:
                    if (bundle != null) {
                        MgtvPlayerCore.setDrmMethodName(MgtvPlayerCore.this, bundle.getString("drm_method"));
                        DebugLog.i(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "update mCurrentDrmMetodName :" + MgtvPlayerCore.getDrmMethodName(MgtvPlayerCore.this));
                    }
                    break;
                // Warning 800105 is sent only in play mode 1. The sent flag set right after makes
                // later 64 events do nothing.
                case 64:
                    // the warning is sent only once
                    if (MgtvPlayerCore.getPlayMode(MgtvPlayerCore.this) == 1 && !MgtvPlayerCore.isFrameWarningSent(MgtvPlayerCore.this) && MgtvPlayerCore.getWarningListener(MgtvPlayerCore.this) != null) {
                        String psuuid = MgtvPlayerCore.getStatReporter(MgtvPlayerCore.this) != null ? MgtvPlayerCore.getStatReporter(MgtvPlayerCore.this).getPsuuid() : "00";
                        MgtvPlayerCore.getWarningListener(MgtvPlayerCore.this).onWarning(800105, psuuid, "", null);
                        MgtvPlayerCore.setFrameWarningSent(MgtvPlayerCore.this, true);
                    }
                    break;
                // 80 carries a video frame clock as a dash-separated string. It is parsed only if
                // the media player exposes an inner frame listener and the string is non-empty.
                case 80: {
                    String info = bundle.getString("vfame_coming_info");
                    if (MgtvPlayerCore.getMediaPlayer(MgtvPlayerCore.this) != null) {
                        MgtvPlayerListener.OnFrameListener innerFrameListener = MgtvPlayerCore.getMediaPlayer(MgtvPlayerCore.this).getInnerFrameListener();
                        if (innerFrameListener != null && !StringUtil.isEmpty(info)) {
                            // "type-value1-value2-value3", the values depend on the clock type
                            String[] parts = info.split("-");
                            // At least four fields are needed, even for clock types that use only
                            // the second and third.
                            if (parts != null && parts.length >= 4) {
                                MgtvPlayerListener.FrameClock clock = new MgtvPlayerListener.FrameClock();
                                // An unparsable type becomes -1, which matches no branch, so the
                                // clock keeps its default fields and checkValid decides.
                                int clockType = NumericUtil.parseInt(parts[0], -1);
                                clock.clock_type = clockType;
                                // Type 1 fills tTimeMs, ptsMs and cTimeMs in order:
                                // "1-100-200-300" gives 100, 200 and 300. A field that fails to
                                // parse becomes -1.
                                if (clockType == 1) {
                                    clock.tTimeMs = NumericUtil.parseLong(parts[1], -1L);
                                    clock.ptsMs = NumericUtil.parseLong(parts[2], -1L);
                                    clock.cTimeMs = NumericUtil.parseLong(parts[3], -1L);
                                } else if (clockType == 0) {
                                    clock.pkt_pts = NumericUtil.parseLong(parts[1], -1L);
                                    clock.vframe_time = NumericUtil.parseLong(parts[2], -1L);
                                } else if (clockType != 2 && clockType != 4 && clockType != 5) {
                                    if (clockType == 3) {
                                        clock.pkt_pts = NumericUtil.parseLong(parts[1], -1L);
                                        clock.vframe_time = NumericUtil.parseLong(parts[2], -1L);
                                        clock.seekSerial = NumericUtil.parseLong(parts[3], -1L);
                                    } else if (clockType == 6) {
                                        clock.pkt_pts = NumericUtil.parseLong(parts[1], -1L);
                                        clock.vframe_time = NumericUtil.parseLong(parts[2], -1L);
                                    }
                                } else {
                                    // Reached only for types 2, 4 and 5, which carry pkt_pts,
                                    // startPts and endPts.
                                    clock.pkt_pts = NumericUtil.parseLong(parts[1], -1L);
                                    clock.startPts = NumericUtil.parseLong(parts[2], -1L);
                                    clock.endPts = NumericUtil.parseLong(parts[3], -1L);
                                }
                                // The listener gets the clock only when checkValid accepts it for
                                // its type.
                                if (clock.checkValid(clock.clock_type)) {
                                    innerFrameListener.onVFrameClockCome(clock);
                                }
                            }
                        }
                    }
                }
                break;
                // Passes the downloaded byte count from "update_dl_bytes" to the app info listener
                // as info code 8.
                case 74244:
                    if (MgtvPlayerCore.getInfoListener(MgtvPlayerCore.this) != null && bundle != null) {
                        MgtvPlayerCore.getInfoListener(MgtvPlayerCore.this).onInfo(8, bundle.getInt("update_dl_bytes"));
                    }
                    break;
                // 48 records the HLS segment size info. A slash-separated string with at least
                // five fields and first field "4" sets the segment-info error flag and keeps the
                // fifth field as the failing file name.
                case 48:
                    if (bundle != null) {
                        MgtvPlayerCore.setHlsSegSizeInfo(MgtvPlayerCore.this, bundle.getString("seg_size_info"));
                        DebugLog.i(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "update mCurrentHLSSegSizeInfo :" + MgtvPlayerCore.getHlsSegSizeInfo(MgtvPlayerCore.this));
                        if (MgtvPlayerCore.getHlsSegSizeInfo(MgtvPlayerCore.this) != null) {
                            String[] parts = MgtvPlayerCore.getHlsSegSizeInfo(MgtvPlayerCore.this).split("/");
                            if (parts != null && parts.length >= 5 && "4".equalsIgnoreCase(parts[0])) {
                                MgtvPlayerCore.setSegInfoError(MgtvPlayerCore.this, true);
                                MgtvPlayerCore.setLastSegInfoErrFileName(MgtvPlayerCore.this, parts[4]);
                                DebugLog.i(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "update mCurrentHLSSegSizeInfo error mLastSegInfoErrFileName:" + MgtvPlayerCore.getLastSegInfoErrFileName(MgtvPlayerCore.this));
                            }
                        }
                    }
                    break;
                // 49 records the DNS abort time string, then reports it as warning 800102 with a
                // coarse level.
                case 49:
                    if (bundle != null) {
                        MgtvPlayerCore.setDnsAbortTime(MgtvPlayerCore.this, bundle.getString("dns_abort_time"));
                        // abort time in steps of five seconds, capped at 30 s; -1 if not a number
                        int level = -1;
                        try {
                            // Milliseconds to whole seconds, capped at 30, then integer division
                            // by 5. "12000" gives 12 s and level 2, "45000" is capped to 30 and
                            // gives 6, and "800" gives 0.
                            int seconds = Integer.parseInt(MgtvPlayerCore.getDnsAbortTime(MgtvPlayerCore.this)) / 1000;
                            level = (seconds > 30 ? 30 : seconds) / 5;
                        } catch (Exception e) {}
                        if (MgtvPlayerCore.getWarningListener(MgtvPlayerCore.this) != null) {
                            // The warning detail combines the raw cost string with the DNS URL.
                            MgtvPlayerCore.getWarningListener(MgtvPlayerCore.this).onWarning(800102, "" + level, "cost:" + MgtvPlayerCore.getDnsAbortTime(MgtvPlayerCore.this) + ",url:" + MgtvPlayerCore.getDnsUrl(MgtvPlayerCore.this), null);
                        }
                        DebugLog.i(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "update mCurrentDnsAbortTime(ms):" + MgtvPlayerCore.getDnsAbortTime(MgtvPlayerCore.this));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Network callbacks from the engine's source I/O: control queries that return a retry
     * decision, and plain events.
     */
    public NativePlayer.SourceNetListener sourceNetListener = new NativePlayer.SourceNetListener() {
      @Override
      public boolean onSourceNetCtrl(NativePlayer player, int what, Bundle data) {
        // When the app has a source-net listener, its answer is final and none of the handling
        // below runs.
        if (MgtvPlayerCore.getSourceNetHandledListener(MgtvPlayerCore.this) != null) {
          return MgtvPlayerCore.getSourceNetHandledListener(MgtvPlayerCore.this).onSourceNetCtrl(what, data);
        }
        DebugLog.dfmt(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "OnSourceNetHandledListener.onSourceNetCtrl 0x%5x", what);
        switch (what) {
        default:
            break;
        case 131073: {
          String ip = data.getString("ip");
          DebugLog.dfmt(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "OnSourceNetHandledListener will tcp connect ip:%s", ip);
        } break;
        // Logs the TCP connect result; the fields are read under these bundle keys.
        case 131074: {
          int error = data.getInt("error");
          int family = data.getInt("family");
          int error_code = data.getInt("error");
          String ip = data.getString("ip");
          DebugLog.dfmt(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "OnSourceNetHandledListener did tcp connect: ip:%s, port:%d, family:%d, error_code:%d", ip, error, family, error_code);
        } break;
        // 131075 is the HTTP open check. A zero error code skips everything and returns false at
        // the end.
        case 131075: {
          int errorCode  = data.getInt("error_code");
          if(errorCode != 0) {
              // Records the failing URL after resolveSource, the error code, the engine's retry
              // counter and the I/O type, for later reporting.
              MgtvPlayerCore.setSourceUrl(MgtvPlayerCore.this, MgtvPlayerCore.resolveSource(MgtvPlayerCore.this, data.getString("url")));
              MgtvPlayerCore.setHttpErrorCode(MgtvPlayerCore.this, errorCode);
              MgtvPlayerCore.setRetryCount(MgtvPlayerCore.this, data.getInt("retry_counter"));
              MgtvPlayerCore.setIoType(MgtvPlayerCore.this, data.getInt("io_type"));
              // Error 300005, or 300600 while the network-error flag is set, returns true at once
              // and bypasses the retry-cap logic below.
              if (errorCode == 300005
                      || (MgtvPlayerCore.isNetworkError(MgtvPlayerCore.this) && errorCode == 300600)) {
                  DebugLog.efmt(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "OnSourceNetHandledListener (CTRL_WILL_HTTP_OPEN) network broken,RetryCount:%d,error_code:%d",MgtvPlayerCore.getRetryCount(MgtvPlayerCore.this),errorCode);
                  return true;
              }
              // setting the retry count to its maximum stops further retries
              if(!MgtvPlayerCore.isLive(MgtvPlayerCore.this)){
                  if(MgtvPlayerCore.isBufferingFinished(MgtvPlayerCore.this) || !MgtvPlayerCore.isNetworkError(MgtvPlayerCore.this)){
                      MgtvPlayerCore.setRetryCount(MgtvPlayerCore.this, MgtvPlayerCore.getMaxRetryCount(MgtvPlayerCore.this));
                  }
              }else if((MgtvPlayerCore.isBufferingFinished(MgtvPlayerCore.this) && MgtvPlayerCore.this.isM3u8Url() && UrlUtil.isSegment(MgtvPlayerCore.getSourceUrl(MgtvPlayerCore.this))) || !MgtvPlayerCore.isNetworkError(MgtvPlayerCore.this)){
                  MgtvPlayerCore.setRetryCount(MgtvPlayerCore.this, MgtvPlayerCore.getMaxRetryCount(MgtvPlayerCore.this));
              }else{
                  UrlUtil.isM3u8(MgtvPlayerCore.getSourceUrl(MgtvPlayerCore.this));
              }

              DebugLog.ifmt(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "OnSourceNetHandledListener (CTRL_WILL_HTTP_OPEN)  url:%s,iotype:%d, RetryCount:%d,error_code:%d",MgtvPlayerCore.getSourceUrl(MgtvPlayerCore.this),MgtvPlayerCore.getIoType(MgtvPlayerCore.this),MgtvPlayerCore.getRetryCount(MgtvPlayerCore.this),errorCode);

              // HTTP 4xx and 5xx errors are not retried
              if(MgtvPlayerCore.getMaxRetryCount(MgtvPlayerCore.this) > MgtvPlayerCore.getRetryCount(MgtvPlayerCore.this) && (errorCode < 300400 || errorCode > 300499) && (errorCode < 300500 || errorCode > 300599)) {
                  return true;
              }
              DebugLog.efmt(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "OnSourceNetHandledListener (CTRL_WILL_HTTP_OPEN) skip,RetryCount:%d,error_code:%d",MgtvPlayerCore.getRetryCount(MgtvPlayerCore.this),errorCode);
              return false;
          }
        } break;
        case 131076: {
          DebugLog.dfmt(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "OnSourceNetHandledListener did tcp close");
        } break;
        }
        // Control codes other than a retry decision answer false.
        return false;
      }

      // Unlike the control path, internal handling always runs first and the app source-net
      // listener, if any, gets the event afterwards.
      @Override
      public void onSourceNetEvent(NativePlayer player, int event, Bundle data) {
        DebugLog.dfmt(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "OnSourceNetHandledListener.onSourceNetEvent 0x%5x", event);
          switch (event) {
              // Event 1 (HTTP will open) records http_url as the source name. The other HTTP
              // lifecycle events, 2 to 6, are only logged.
              case 1: {
                  long offset = data.getLong("http_offset");
                  int error = data.getInt("http_error");
                  String url = data.getString("http_url");
                  data.getString("player_hash");
                  data.getString("user_msg");
                  data.getInt("retry_counter");
                  long switch_key = data.getLong("switch_key");
                  MgtvPlayerCore.setSourceName(MgtvPlayerCore.this, url);
                  DebugLog.dfmt(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "onSourceNetEvent http will open: url:%s, offset:%d, error:%d, switch_key:%d", url, offset, error, switch_key);
              }
              break;
              case 2: {
                  long offset = data.getLong("http_offset");
                  int error = data.getInt("http_error");
                  int http_code = data.getInt("http_code");
                  String url = data.getString("http_url");
                  long http_filesize = data.getLong("http_filesize");
                  long switch_key = data.getLong("switch_key");
                  DebugLog.dfmt(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "onSourceNetEvent http did open: url:%s, offset:%d, error:%d, http_code:%d, http_filesize:%d, switch_key:%d", url, offset, error, http_code, http_filesize, switch_key);
              }
              break;
              case 3: {
                  long offset = data.getLong("http_offset");
                  int error = data.getInt("http_error");
                  String url = data.getString("http_url");
                  DebugLog.dfmt(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "onSourceNetEvent http will seek: url:%s, offset:%d, error:%d", url, offset, error);
              }
              break;
              case 4: {
                  long offset = data.getLong("http_offset");
                  int error = data.getInt("http_error");
                  int http_code = data.getInt("http_code");
                  String url = data.getString("http_url");
                  DebugLog.dfmt(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "onSourceNetEvent http did seek: url:%s, offset:%d, error:%d, http_code:%d", url, offset, error, http_code);
              }
              break;
              case 5: {
                  long offset = data.getLong("http_offset");
                  int error = data.getInt("http_error");
                  String url = data.getString("http_url");
                  DebugLog.dfmt(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "onSourceNetEvent http will close: url:%s, offset:%d, error:%d", url, offset, error);
              }
              break;
              case 6: {
                  long offset = data.getLong("http_offset");
                  int error = data.getInt("http_error");
                  int http_code = data.getInt("http_code");
                  String url = data.getString("http_url");
                  DebugLog.dfmt(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "onSourceNetEvent http did close: url:%s, offset:%d, error:%d, http_code:%d", url, offset, error, http_code);
              }
              break;
              case 78337: {
                  int host_error = data.getInt("host_error");
                  int host_family = data.getInt("host_family");
                  String hostname = data.getString("host_hostname");
                  String host_ip = data.getString("host_ip");
                  int host_port = data.getInt("host_port");
                  DebugLog.dfmt(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "onSourceNetEvent tcp will host address name: hostname:%s, family:%d, error:%d, ip:%s, port:%d", hostname, host_family, host_error, host_ip, host_port);
              }
              break;
              // DNS lookup finished: only a lookup slower than the slowest so far replaces the
              // stored time and its DNS type. Times 40, 120, 80 keep 120.
              case 78338: {
                  int host_error = data.getInt("host_error");
                  int host_family = data.getInt("host_family");
                  String hostname = data.getString("host_hostname");
                  String host_ip = data.getString("host_ip");
                  int host_port = data.getInt("host_port");
                  int host_dns_type = data.getInt("host_dns_type");
                  int host_dns_time = data.getInt("host_dns_time");
                  long dnsTime = host_dns_time;
                    // keep the slowest DNS lookup
                    if(dnsTime > MgtvPlayerCore.getMaxDnsTime(MgtvPlayerCore.this)) {
                        MgtvPlayerCore.setMaxDnsTime(MgtvPlayerCore.this, dnsTime);
                        MgtvPlayerCore.setDnsType(MgtvPlayerCore.this, host_dns_type);
                    }
                   DebugLog.i(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this) ,"loading video data(dns) "+host_dns_time+ " ms");
                  DebugLog.dfmt(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "onSourceNetEvent tcp did host address name: hostname:%s, family:%d, error:%d, ip:%s, port:%d, dns_type:%d, dns_time:%d ms", hostname, host_family, host_error, host_ip, host_port, host_dns_type, host_dns_time);
              }
              break;
              // 22 reports a pause or resume: a time_consume of 1 means paused. The result goes to
              // the media player's AV-play listener if both exist.
              case 22: {
                  long na = data.getLong("time_consume");
                  DebugLog.ifmt(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this) ,"jdoe paused status is_paused:%d ",na);
                  if(MgtvPlayerCore.getMediaPlayer(MgtvPlayerCore.this) != null) {
                    MgtvPlayerListener.OnAVPlayListener avListener = MgtvPlayerCore.getMediaPlayer(MgtvPlayerCore.this).getOnAVPlayListener();
                    if(avListener != null) {
                      avListener.onAVPauseOrPlay((na == 1L));
                    }
                  }
              } break;
              // Events 17 to 20 store the TCP connect, HTTP response, stream-info and first-buffer
              // durations as raw values. Only the log lines convert them with us2ms.
              case 17: {
                  long na = data.getLong("time_consume");
                  MgtvPlayerCore.setTcpConnectTime(MgtvPlayerCore.this, na);
                  DebugLog.ifmt(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this) ,"onSourceNetEvent loading video data(tcp connect):%d ms",TimeUtil.us2ms(na));
              }
              break;
              case 18: {
                  long na = data.getLong("time_consume");
                  MgtvPlayerCore.setHttpResponseTime(MgtvPlayerCore.this, na);
                  DebugLog.ifmt(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this) ,"onSourceNetEvent loading video data(http response):%d ms",TimeUtil.us2ms(na));
              }
              break;
              case 19: {
                  long na = data.getLong("time_consume");
                  MgtvPlayerCore.setStreamInfoTime(MgtvPlayerCore.this, na);
                  DebugLog.ifmt(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this) ,"onSourceNetEvent loading video data(find stream info):%d ms",TimeUtil.us2ms(na));
              }
              break;
              case 20: {
                long na = data.getLong("time_consume");
                  MgtvPlayerCore.setFirstBufferTime(MgtvPlayerCore.this, na);
                DebugLog.ifmt(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this) ,"onSourceNetEvent loading video data(fist buffer):%d ms",TimeUtil.us2ms(na));
              }
              break;
              // Unknown events are logged in hex and still forwarded below.
              default: DebugLog.dfmt(MgtvPlayerCore.getLogTag(MgtvPlayerCore.this), "onSourceNetEvent %5x", event);break;
          }
          if (MgtvPlayerCore.getSourceNetHandledListener(MgtvPlayerCore.this) != null) {
              MgtvPlayerCore.getSourceNetHandledListener(MgtvPlayerCore.this).onSourceNetEvent(event, data);
          }
      }
    };
    /**
     * Flow info events pass straight through to the app source-flow listener; without one they are
     * dropped.
     */
    public NativePlayer.SourceFlowListener sourceFlowListener = new NativePlayer.SourceFlowListener() {
      @Override
      public void onSourceFlowInfoEvent(NativePlayer player, int event, Bundle data) {
        if (MgtvPlayerCore.getSourceFlowHandledListener(MgtvPlayerCore.this) != null) {
          MgtvPlayerCore.getSourceFlowHandledListener(MgtvPlayerCore.this).onSourceFlowInfoEvent(event, data);
        }
      }
    };
}
