/*
 * Holds the configuration and forwarding layer for a media player. Numeric and string keys passed
 * to setIntConfig, setStringConfig and setPrepareStartTime are decoded into public fields, which
 * stay at their declared defaults until a key overwrites them. Playback calls such as start,
 * prepare, seek, speed and volume go straight to the BasePlayer in mPlayer. Recording, A/V drift,
 * file start time and smooth-fail mode only take effect when getActivePlayer returns an
 * ImgoMediaPlayerLib, and otherwise fall back to fixed results. Most methods only store values and
 * never check player state, so call order is up to the caller.
 */
package com.rallerel.media.player;
import com.rallerel.media.player.helper.BuildHelper;
import com.rallerel.media.player.libnative.IMGTVMediaDataSource;
import com.rallerel.media.player.libnative.ImgoMediaPlayerLib;
import com.rallerel.media.player.pragma.DebugLog;
import com.rallerel.imgo.util.UrlUtil;

import java.io.IOException;

public class MgtvPlayerCore {

    /**
     * Both capacities are in bytes: setIntConfig multiplies the given value by 1024, so an input
     * of 64 stores 65536. They stay 0 until one of those keys arrives.
     */
    public int mSeekBackwardCapacity;
    public int mSeekForwardCapacity;
    public MgtvPlayerListener.OnInfoListener mInfoListener;
    public MgtvPlayerListener.OnSourceFlowHandledListener mSourceFlowHandledListener;
    public BasePlayer.PlayerCallback mPlayerCallback;
    public boolean mEnableSDKReconnect;
    public IMGTVMediaDataSource mImgoMediaDataSource;
    public boolean mEnableNativeSourceFlow;

    /**
     * Timeouts are kept as decimal strings of the millisecond input times 1000. The connect
     * default equals an input of 5000 ms, and the data default equals 10000 ms.
     */
    public String mConnectTimeout = "5000000";
    public String mDataTimeout = "10000000";
    /**
     * Two reconnect attempts are used unless key 201507063 replaces the count. Its int argument is
     * widened to long.
     */
    public long mReconnectCount = 2L;
    /**
     * All three buffer limits start at 0. Buffer time and buffering timeout are stored as given in
     * ms, and buffer size is stored in bytes.
     */
    public long mMaxBufferTime = 0L;
    public long mMaxBufferSize = 0L;
    public long mMaxBufferingTimeout = 0L;

    /**
     * Stays null until assigned elsewhere. setSpeed, seekTo2, startPlayback and
     * prepareAsyncPlayback call it without a null check, so it must be set before them. Only
     * setVolume tolerates null.
     */
    public BasePlayer mPlayer = null;
    public int mVideoRenderType = 0;
    public int mAudioRenderType = 0;
    public boolean mAudioIsMp3 = false;
    public boolean mFrameImageMode = false;
    public boolean mForceReconfigSurface = false;
    public boolean mEnableHlsSeekInSegment = false;
    public boolean mDisableCustomProtocol = false;
    public boolean mDisableCurrentTimeAdjust = false;
    /**
     * This flag starts true and its after-first-frame partner starts false. Only an argument of
     * exactly 1 keeps it true, so passing 0 to key 2016060201 turns it off.
     */
    public boolean mDisableBufferingTimeoutBeforeFirstFrame = true;
    public boolean mDisableBufferingTimeoutAfterFirstFrame = false;
    /**
     * Starts enabled. Unlike most flags it logs in both branches when key 2016070401 changes it.
     */
    public boolean mEnableDataSourceProtocolHelper = true;
    public boolean mEnableHwSpeedMode = false;
    public boolean mEnableHttpKeepAlive = false;
    public boolean mEnableAccurateSeek = false;
    public int mKeyFrameInterval = 1000;
    /**
     * The default of 1 sits inside the 0..2 range that setIntConfig accepts for this field.
     */
    public int mAddrInfoType = 1;
    public int mPreparedStart = 0;
    public boolean mDisableAVDecoderStart = false;
    public String mAddrInfoTimeout = "0";
    public boolean mSeekForceFromKeyFrame = false;
    public int mDnsCache = 0;
    /**
     * Starts as the string "-1". A later key 2018022702 with value 30 replaces it with "30000".
     */
    public String mDnsCacheTimeout = "-1";
    public int mDnsCacheClear = 0;
    public int mDnsNativeAsync = 0;
    public int mLiveStartIndex = 0;
    public int mPlayMode = 0;
    public int mLoopMode = 0;
    public int mPrepareStartPos = 0;
    /**
     * Both start at -1 and are only written together by setPrepareStartTime, so the seconds and
     * microseconds values always agree once set.
     */
    public float mPrepareStartTimeSec = -1.0F;
    public long mPrepareStartTimeUs = -1L;
    public int mSourceIndex = 0;
    /**
     * These decoder and playback defaults hold until their setIntConfig keys overwrite them. Those
     * keys copy the given int with no range check.
     */
    public int mSkipLoopFilter = 48;
    public int mSkipFrame = 0;
    public int mFrameDropNum = 8;
    public long mStartSeekPosMs = 0L;
    public int mHlsSkipTsNum = 0;
    public boolean mAutoRotate = false;
    public String mLoggerThreadName = "jdoe";
    public boolean mEnableFlowReport = false;
    public String mFlowTsFlag = "";
    public boolean mForceHWDecoder = false;
    public boolean mMuxing = false;
    public int mAmcKeyframeBackup = 1;
    public boolean mHlsSkipTsErrorCompleted = false;
    public boolean mContextModifyErrorCompleted = false;
    public int mFileMd5Check = 0;
    public boolean mAsyncCreate = false;
    public boolean mAsyncFlush = false;
    public boolean mCodecFlushRecreate = false;
    public boolean mEnableLiveLowLantacy = false;
    public boolean mMuting = false;
    public boolean mEnableHDJMode = false;
    public boolean mHDJUrlIsLast = false;
    public boolean mDisableKeyFrameSeekTsCheck = false;
    public boolean mSeekToOnCompleted = false;
    public boolean mEnableVendorSr = false;
    public boolean mEnableOSIE = false;
    public boolean mEnableSwRender = false;
    public boolean mEnableSwRenderMark = false;
    public int mStreamMode = 0;
    /**
     * seekTo2 sets mSeekRequestedEarly when it is called while mDataSourceSet is still false.
     * Neither flag is cleared in this class.
     */
    public boolean mSeekRequestedEarly = false;
    public boolean mDataSourceSet = false;
    /**
     * Returned by getRetryCount. Nothing in this class changes it from 0.
     */
    public int mRetryCount = 0;

    public String mCdnInfo = null;
    public String mActualUrl = null;
    /**
     * Has no initializer, so it reads 0.0f until setSpeed stores a value.
     */
    public float mSpeed;

    /**
     * Checks the most recently stored actual URL, which is null until assigned, rather than any
     * URL passed to the player.
     */
    public boolean isM3u8() {
        return UrlUtil.isM3u8(mActualUrl);
    }

    /**
     * Stores the speed first and then forwards it, so mSpeed is already updated even if the player
     * call throws. A null mPlayer throws NullPointerException after the field is written.
     */
    public void setSpeed(float speed) {
        this.mSpeed = speed;
        mPlayer.setPlaybackSpeed(speed);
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
        mPlayer.prepareAsync();
    }

    /**
     * A null or non-ImgoMediaPlayerLib active player fails the instanceof test (null never
     * matches), so the method then returns 0 instead of a measured difference.
     */
    public float getAvDiff() {
        BasePlayer player = getActivePlayer();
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
        BasePlayer player = mPlayer;
        if (player != null) {
            player.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Only records the index. No player call is made here.
     */
    public void setSourceIndex(int sourceIndex) {
        mSourceIndex = sourceIndex;
    }

    /**
     * Marks an early seek when no data source has been recorded yet, but still forwards the seek
     * to the player in both cases.
     */
    public void seekTo2(int msec) throws IllegalStateException {
        if (!mDataSourceSet) {
            mSeekRequestedEarly = true;
        }
        mPlayer.seekTo(msec);
    }

    /**
     * Returns -1 as the sentinel when the active player is null or not an ImgoMediaPlayerLib, so
     * callers can tell "unknown" apart from a real start time of 0.
     */
    public float getFileStartTime2() {
        BasePlayer player = getActivePlayer();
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
                mPrepareStartTimeUs = (long) (1000000 * arg_value);
                DebugLog.d(buildLogPrefix(), "setConfig player prepare video start time(s): " + arg_value);
                break;
        }
    }

    /**
     * Does nothing when the active player is not an ImgoMediaPlayerLib. The declared exceptions
     * can only come from stopRecordVideo.
     */
    public void stopRecording() throws IOException, IllegalArgumentException, IllegalStateException {
        BasePlayer player = getActivePlayer();
        if (player instanceof ImgoMediaPlayerLib) {
            ((ImgoMediaPlayerLib) player).stopRecordVideo();
        }
    }

    /**
     * Forwards to the player with no state check here. Any ordering rule against
     * prepareAsyncPlayback is enforced by the player itself.
     */
    public void startPlayback() throws IllegalStateException {
        mPlayer.start();
    }

    public int getRetryCount() {
        return mRetryCount;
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
                mConnectTimeout = "" + arg_value * 1000;
                DebugLog.d(buildLogPrefix(), "setConfig connecttimeout(ms):" + arg_value);
                break;
            case 201507062:
                mDataTimeout = "" + arg_value * 1000;
                DebugLog.d(buildLogPrefix(), "setConfig dataTimeout(ms):" + arg_value);
                break;
            case 201507063:
                mReconnectCount = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig reconnect count:" + mReconnectCount);
                break;
            case 201507065:
                mVideoRenderType = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig video render type:" + mVideoRenderType);
                break;
            case 201507066:
                mAudioRenderType = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig audio render type:" + mAudioRenderType);
                break;
            case 201507067:
                // Pattern for the boolean keys: 1 sets the flag, and anything else clears it. Some
                // keys log only when enabling and others log both ways.
                if (arg_value == 1) {
                    mAudioIsMp3 = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player audio type,eg:mp3");
                } else {
                    mAudioIsMp3 = false;
                }
                break;
            case 2016010201:
                mMaxBufferTime = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig player max buffer time(ms):" + arg_value);
                break;
            case 2016010202:
                // The product is computed as an int and then widened to long, so 4 MB gives
                // 4194304 bytes. Inputs of 2048 or more overflow the int before the widening.
                mMaxBufferSize = 1048576 * arg_value;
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
                mMaxBufferingTimeout = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig player max buffering timeout time(ms):" + arg_value);
                break;
            case 2016021701:
                // Copied without validation. The same holds for the skip-frame and frame-drop keys
                // that follow.
                mSkipLoopFilter = arg_value;
                DebugLog.i(buildLogPrefix(), "setConfig skip loop filter type:" + mSkipLoopFilter);
                break;
            case 2016021702:
                mSkipFrame = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig skip frame type:" + mSkipFrame);
                break;
            case 2016021703:
                mFrameDropNum = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig frame drop num:" + mFrameDropNum);
                break;
            case 2016021704:
                if (arg_value == 1) {
                    mEnableHlsSeekInSegment = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable seek within segment for hls");
                } else {
                    mEnableHlsSeekInSegment = false;
                }
                break;
            case 2016021705:
                if (arg_value == 1) {
                    mDisableCustomProtocol = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable imgo custom protocol");
                } else {
                    // This key is one of the few that logs in both branches. The disable message
                    // is written before the assignment, the enable message after it.
                    DebugLog.d(buildLogPrefix(), "setConfig player enable imgo custom protocol");
                    mDisableCustomProtocol = false;
                }
                break;
            case 2016021706:
                if (arg_value == 1) {
                    mDisableCurrentTimeAdjust = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable current time adjust");
                } else {
                    mDisableCurrentTimeAdjust = false;
                }
                break;
            case 2016032101:
                mStartSeekPosMs = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig player seek position(ms) start:" + arg_value);
                break;
            case 2016041201:
                mHlsSkipTsNum = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig hls skip ts num:" + mHlsSkipTsNum);
                break;
            case 2016060201:
                if (arg_value == 1) {
                    mDisableBufferingTimeoutBeforeFirstFrame = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable buffering timeout before first frame!");
                } else {
                    mDisableBufferingTimeoutBeforeFirstFrame = false;
                }
                break;
            case 2016060202:
                if (arg_value == 1) {
                    mDisableBufferingTimeoutAfterFirstFrame = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable buffering timeout after first frame!");
                } else {
                    mDisableBufferingTimeoutAfterFirstFrame = false;
                }
                break;
            case 2016070401:
                if (arg_value == 1) {
                    mEnableDataSourceProtocolHelper = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable imgo hls datasource protocol!");
                } else {
                    mEnableDataSourceProtocolHelper = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable imgo hls datasource protocol!");
                }
                break;
            case 2016081801:
                if (arg_value == 1) {
                    // Enabling requires an SDK level of at least 23. On older systems a request
                    // for 1 is forced to false and logged with the current level, so the field
                    // never reads true there.
                    if (BuildHelper.getSDKVersion() >= 23) {
                        mEnableHwSpeedMode = true;
                        DebugLog.d(buildLogPrefix(), "setConfig player enable imgo HW speed mode!");
                    } else {
                        mEnableHwSpeedMode = false;
                        DebugLog.d(buildLogPrefix(), "setConfig player enable imgo HW speed mode, but auto disable for not support,cur_version:!" + BuildHelper.getSDKVersion());
                    }
                } else {
                    mEnableHwSpeedMode = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable imgo HW speed mode!");
                }
                break;
            case 2017031301:
                if (arg_value == 1) {
                    mEnableHttpKeepAlive = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable http keep alive mode");
                } else {
                    mEnableHttpKeepAlive = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable http keep alive mode");
                }
                break;
            case 2017031302:
                if (arg_value == 1) {
                    mEnableAccurateSeek = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable imgo accurate seek mode!");
                } else {
                    mEnableAccurateSeek = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable imgo accurate seek mode!");
                }
                break;
            case 2017051801:
                mKeyFrameInterval = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig accuate seek key frame interval num:" + mKeyFrameInterval);
                break;
            case 2017061201:
                // only dns family types 0..2 are accepted
                if (arg_value >= 0 && arg_value <= 2) {
                    mAddrInfoType = arg_value;
                }
                // The log prints the field, not the argument, so a rejected value such as 5 shows
                // the previously kept type.
                DebugLog.i(buildLogPrefix(), "setConfig player setting getaddrinfo dns family type:" + mAddrInfoType);
                break;
            case 2017061202:
                // Same millisecond-to-string scaling as the connect timeout: 200 becomes "200".
                // The default of "0" is replaced even when the input is 0.
                mAddrInfoTimeout = "" + arg_value * 1000;
                DebugLog.d(buildLogPrefix(), "setConfig AddrinfoTimeout(ms):" + arg_value);
                break;
            case 2017080701:
                if (arg_value == 1) {
                    mSeekForceFromKeyFrame = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable imgo seek force from key frame mode!");
                } else {
                    mSeekForceFromKeyFrame = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable imgo seek force from key frame mode!");
                }
                break;
            case 2017112301:
                mPreparedStart = arg_value;
                DebugLog.i(buildLogPrefix(), "setConfig player prepared data to start mode:" + mPreparedStart);
                break;
            case 2017122201:
                // Kilobyte input becomes bytes in int arithmetic. Inputs above 2097151 overflow.
                mSeekBackwardCapacity = arg_value * 1024;
                DebugLog.d(buildLogPrefix(), "setConfig imgoasync data memory seek backward without seeking,BWSize:" + mSeekBackwardCapacity);
                break;
            case 2017122202:
                mSeekForwardCapacity = arg_value * 1024;
                DebugLog.d(buildLogPrefix(), "setConfig imgoasync data memory seek forwards without seeking,BWSize:" + mSeekForwardCapacity);
                break;
            case 2018022701:
                mDnsCache = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig player network dns cache enable:" + mDnsCache);
                break;
            case 2018022702:
                // Scaled like the other timeouts, so it replaces the "-1" default with a
                // non-negative string whenever the input is non-negative.
                mDnsCacheTimeout = "" + arg_value * 1000;
                DebugLog.d(buildLogPrefix(), "setConfig network dns cache timeout(ms):" + arg_value);
                break;
            case 2018022703:
                mDnsCacheClear = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig player network dns cache clear enable:" + mDnsCacheClear);
                break;
            case 2018042401:
                if (arg_value == 1) {
                    mAutoRotate = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable auto rotate!");
                } else {
                    mAutoRotate = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable auto rotate!");
                }
                break;
            case 2018051001:
                if (arg_value == 1) {
                    mForceHWDecoder = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable force hw decoder mode!");
                } else {
                    mForceHWDecoder = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable force hw decoder mode!");
                }
                break;
            case 2018071401:
                if (arg_value == 1) {
                    mMuxing = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable muxing video function!");
                } else {
                    mMuxing = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable muxing video function!");
                }
                break;
            case 2018091301:
                // Only modes 1 and 2 are kept. Any other input, including 3 or negatives, resets
                // the field to 0 and logs the disabled message.
                if (arg_value == 1 || arg_value == 2) {
                    mAmcKeyframeBackup = arg_value;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable mediacodec key frame backup function mode: " + arg_value);
                } else {
                    mAmcKeyframeBackup = 0;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable mediacodec key frame backup function!");
                }
                break;
            case 2018091302:
                mLiveStartIndex = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig player live start index : " + arg_value);
                break;
            case 2018100801:
                // Values 1, 2 and 3 select their mode, and every other value falls back to 0. For
                // example, 7 stores 0 and logs normal mode.
                if (arg_value == 1) {
                    mPlayMode = 1;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable live mode ");
                } else if (arg_value == 2) {
                    mPlayMode = 2;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable loop mode ");
                } else if (arg_value == 3) {
                    mPlayMode = 3;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable smooth mode ");
                } else {
                    mPlayMode = 0;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable normal mode ");
                }
                break;
            case 2018110701:
                mDnsNativeAsync = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig player network dns native async enable:" + mDnsNativeAsync);
                break;
            case 2018112701:
                mLoopMode = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig loopplayer loop mode: " + arg_value);
                break;
            case 2018112702:
                mPrepareStartPos = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig player prepare start positon(ms): " + arg_value);
                break;
            case 2019050601:
                if (arg_value == 1) {
                    mHlsSkipTsErrorCompleted = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable hls skip ts num >= 5 error completed!");
                } else {
                    mHlsSkipTsErrorCompleted = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable hls skip ts num >= 5 error completed!");
                }
                break;
            case 2019050602:
                if (arg_value == 1) {
                    mContextModifyErrorCompleted = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable context modify error completed!");
                } else {
                    mContextModifyErrorCompleted = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable context modify error completed!");
                }
                break;
            case 2019052701:
                // As with the key-frame backup key, only 1 and 2 are stored as given, and all
                // other inputs store 0.
                if (arg_value == 1 || arg_value == 2) {
                    mFileMd5Check = arg_value;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable local hls file play md5 check, type:" + arg_value);
                } else {
                    mFileMd5Check = 0;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable local hls file play md5 check");
                }
                break;
            case 2019053101:
                if (arg_value == 1) {
                    mAsyncCreate = true;
                    DebugLog.i(buildLogPrefix(), "setConfig player enable mgtvmediacodec(support async create codec)!");
                } else {
                    mAsyncCreate = false;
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
                    mAsyncFlush = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable mgtvmediacodec(support async flush)!");
                } else {
                    mAsyncFlush = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable mgtvmediacodec(support async flush)!");
                }
                break;
            case 2019121102:
                if (arg_value == 1) {
                    mCodecFlushRecreate = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable mediacodec(support flush to recreate codec)!");
                } else {
                    mCodecFlushRecreate = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable mediacodec(support flush to recreate codec)!");
                }
                break;
            case 2020021001:
                if (arg_value == 1) {
                    mFrameImageMode = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player get frame imgage mode,only for ffmpeg decoder");
                } else {
                    mFrameImageMode = false;
                }
                break;
            case 2020060901:
                if (arg_value == 1) {
                    mDisableKeyFrameSeekTsCheck = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable keyframe seek ts num check!");
                } else {
                    mDisableKeyFrameSeekTsCheck = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable keyframe seek ts num check!");
                }
                break;
            case 2020072001:
                if (arg_value == 1) {
                    mEnableSwRender = true;
                    DebugLog.i(buildLogPrefix(), "setConfig player enable mediacodec sw render!");
                } else {
                    mEnableSwRender = false;
                    DebugLog.i(buildLogPrefix(), "setConfig player disable mediacodec sw render!");
                }
                break;
            case 2020072002:
                if (arg_value == 1) {
                    mEnableSwRenderMark = true;
                    DebugLog.i(buildLogPrefix(), "setConfig player enable mediacodec sw render mark!");
                } else {
                    mEnableSwRenderMark = false;
                    DebugLog.i(buildLogPrefix(), "setConfig player disable mediacodec sw render mark!");
                }
                break;
            case 2020072201:
                if (arg_value == 1) {
                    mDisableAVDecoderStart = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable AV decoder start!");
                } else {
                    mDisableAVDecoderStart = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable AV decoder start!");
                }
                break;
            case 2020080601:
                if (arg_value == 1) {
                    mSeekToOnCompleted = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable seekto on completed!");
                } else {
                    mSeekToOnCompleted = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable seekto on completed!");
                }
                break;
            case 2020102101:
                if (arg_value == 1) {
                    mEnableVendorSr = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable vendor.oplus-sr-enable.value!");
                } else {
                    mEnableVendorSr = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable vendor.oplus-sr-enable.value!");
                }
                break;
            case 2020110501:
                if (arg_value == 1) {
                    mEnableOSIE = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable vendor.oplus-osie-enable.value!");
                } else {
                    mEnableOSIE = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable vendor.oplus-osie-enable.value!");
                }
                break;
            case 2021030401:
                if (arg_value == 1) {
                    mEnableLiveLowLantacy = true;
                    DebugLog.d(buildLogPrefix(), "setConfig player enable live low lantacy!");
                } else {
                    mEnableLiveLowLantacy = false;
                    DebugLog.d(buildLogPrefix(), "setConfig player disable live low lantacy)!");
                }
                break;
            case 2021031501:
                if (arg_value == 1) {
                    mEnableFlowReport = true;
                    DebugLog.i(buildLogPrefix(), "setConfig player enable flow report!");
                } else {
                    mEnableFlowReport = false;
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
        BasePlayer player = getActivePlayer();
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
                mLoggerThreadName = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig player log thread name:" + mLoggerThreadName);
                break;
            case 2021031001:
                mFlowTsFlag = arg_value;
                DebugLog.d(buildLogPrefix(), "setConfig player flow ts flag:" + mFlowTsFlag);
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
        BasePlayer player = getActivePlayer();
        if (player instanceof ImgoMediaPlayerLib) {
            isRec = ((ImgoMediaPlayerLib) player).isVideoRecording();
        }
        return isRec;
    }

    public void setSmoothFailMode(boolean enable) {
        BasePlayer player = getActivePlayer();
        // The log line is written before the type check, so it appears even when no
        // ImgoMediaPlayerLib is active and the setting is dropped.
        DebugLog.i(buildLogPrefix(), "enableP2PSmoothFailMode :" + enable);
        if (player instanceof ImgoMediaPlayerLib) {
            ((ImgoMediaPlayerLib) player).enableP2PSmoothFailMode(enable);
        }
    }

}
