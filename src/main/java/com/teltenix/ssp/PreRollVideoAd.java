/*
 * Runs a pre-roll video ad in front of the host's main content. The constructor checks three
 * switches and builds the ad request and its parameters. It also installs a player adapter that
 * turns loader events into MediaListener callbacks, then creates the loader. loadAd sends the
 * request. The lifecycle and screen methods forward to the loader, so each does nothing when the
 * constructor returned early. The static close and full-screen flags are shared by every instance,
 * and the last instance built sets them.
 */
package com.teltenix.ssp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrolix.core.CoreMain;
import com.rallerel.media.widget.MgtvVideoView;
import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.ads.api.AdEvent;
import com.teltenix.ads.api.AdPlayerAdapter;
import com.teltenix.ads.api.AdWidgetInfoImp;
import com.teltenix.ads.api.VideoViewWrapper;
import com.teltenix.ads.api.loader.AdRequest;
import com.teltenix.ads.api.loader.AdViewHost;
import com.teltenix.config.AdConfig;
import com.teltenix.platform.AdSwitchConfig;
import com.teltenix.platform.DisplayUtils;
import com.teltenix.platform.Player;
import com.teltenix.platform.config.PlatformConfigLock;
import com.teltenix.request.AdRequestParams;

import java.lang.ref.WeakReference;

/**
 * 片头广告
 */
@Keep
public class PreRollVideoAd {
    /**
     * Built from mMgtvVideoView in the constructor; doResume and doPause keep its paused flag in
     * step with the loader.
     */
    private AdPlayer adPlayer;
    private com.teltenix.ads.api.loader.LoaderInterface mAdsLoaderInterface;
    private AdRequest mAdsRequestInterface;
    private MgtvVideoView mMgtvVideoView;
    /**
     * Set true only at the end of a constructor that passed every switch check; while it is false,
     * loadAd sends nothing.
     */
    private boolean hasInit;
    private static String TAG = "PreRollVideoAd";
    private MediaListener mMediaListener;
    private boolean isLocalPlay;
    /**
     * Static and rewritten by each constructor: true only when TParams.getFrom() equals detail,
     * ignoring case.
     */
    public static boolean isSuportFull;
    /**
     * Static and rewritten by each constructor: true unless from equals vod, ignoring case, so
     * null params or a null from leave close enabled.
     */
    public static boolean isSupportClose;
    /**
     * These values match the codes that onScreenOrientationChange takes: 0 sends half-screen and
     * any other value sends full-screen.
     */
    public static final int TO_HALF_SCREEN = 0;
    public static final int TO_FULL_SCREEN = 1;
    /**
     * Held weakly so the ad does not keep the container alive; the width and height fallbacks
     * return 0 once the container has been collected.
     */
    private WeakReference<ViewGroup> mViewParent;

    public PreRollVideoAd(@NonNull Activity activity, @NonNull ViewGroup adContainer, @NonNull String sourceFrom, String pid, @NonNull MediaListener mediaListener, int adType, boolean debug, TParams params) {
        SourceKitLogger.d(TAG, "PreRollVideoAd");
        mViewParent = new WeakReference<ViewGroup>(adContainer);
        // Each of the three gates reports onNoAd with its own error code and returns. This leaves
        // the loader null and hasInit false, so every later call is a no-op.
        if (!AdSwitchConfig.getInstance().isMidAllowed()) {
            SourceKitLogger.d(TAG, "ssp error");
            if (mediaListener != null) {
                mediaListener.onNoAd(new AdError(AdError.ERROR_REASON_MID_BLACKLIST));
            }
            return;
        }
        if (!AdSwitchConfig.getInstance().isPidAllowed(pid)) {
            SourceKitLogger.d(TAG, "ssp pid error");

            if (mediaListener != null) {
                mediaListener.onNoAd(new AdError(AdError.ERROR_REASON_PID_BLACKLIST));
            }
            return;
        }
        //判断sdk的使用白名单
        if (!AdSwitchConfig.getInstance().checkPackageWhitelist(activity, activity.getPackageName())) {
            SourceKitLogger.d(TAG, "package error");

            if (mediaListener != null) {
                mediaListener.onNoAd(new AdError(AdError.ERROR_REASON_PACKAGE_ERROR));
            }
            return;
        }
        DisplayUtils.setInitialized(debug);
        // getPositiveView() is called here with no null check, so the listener must be non-null
        // from this point even though the gates above test it.
        VideoViewWrapper videoViewWrapper = new VideoViewWrapper(mediaListener.getPositiveView());
        this.mAdsRequestInterface = new AdViewHost(videoViewWrapper, adContainer);
        this.mMediaListener = mediaListener;
        mAdsRequestInterface.setAdType(String.valueOf(adType));
        AdRequestParams adConfig = new AdRequestParams(sourceFrom, pid);
        // Without params the request carries only sourceFrom and pid, and the global VIP flag, vid
        // and live id keep whatever values they already had.
        if (params != null) {
            // A value of exactly 1 marks a VIP user; any other value clears the global VIP flag.
            AdConfig.setVipUser(params.getISVip() == 1);
            adConfig.setVid(params.getVid());
            adConfig.setNid(params.getNid());
            adConfig.setVip(params.getISVip());
            adConfig.setPay(params.getIspay());
            adConfig.setPreview(params.getIspreview());
            adConfig.setHid(params.getHid());
            adConfig.setChid(params.getChid());
            adConfig.setFrom(params.getFrom());
            if (!TextUtils.isEmpty(params.getAdParams())) {
                adConfig.setAdParams(params.getAdParams());
            }
            // The numeric vid and activity id are turned into strings by concatenating an empty
            // string before they reach CoreMain.
            CoreMain.getInstance().setVid(params.getVid() + "");
            // The live fields are copied only when getChannellive() is exactly 1; for any other
            // value the request keeps its defaults.
            if (params.getChannellive() == 1) {
                adConfig.setChannelLive(params.getChannellive());
                adConfig.setActivityId(params.getActivityId());
                adConfig.setCameraId(params.getCamera_id());
                CoreMain.getInstance().setLiveid(params.getActivityId() + "");
            }
            adConfig.setPosition(params.getPosition());
        }
        String from = params != null ? params.getFrom() : null;
        // The assignment stores the static flag and passes it to the request in one step. For
        // example, from = vod gives close false and full screen false; from = detail gives close
        // true and full screen true.
        mAdsRequestInterface.setSupportClose(isSupportClose = !"vod".equalsIgnoreCase(from));
        isSuportFull = "detail".equalsIgnoreCase(from);
        mAdsRequestInterface.setSupportFullScreen(isSuportFull);
        mAdsRequestInterface.setConfig(adConfig);
        // loadAd overwrites this request type from isLocalPlay before each request is sent.
        mAdsRequestInterface.setAdType("ADS_OFFVIDEO_ONLINE");
        // The adapter answers the loader's questions about the content player through the listener
        // and maps each ad event to the matching listener callback.
        mAdsRequestInterface.setListener(new AdPlayerAdapter() {

            @Override
            public boolean isContentPlaying() {
                return mediaListener.isContentPlaying();
            }

            @Override
            public boolean isFullScreen() {
                return mediaListener.isFullScreen();
            }

            @Override
            public int getVideoWidth() {
                // Prefers the listener's width. The container's width is used only when no
                // listener is stored, and 0 is returned when the container is gone or reading it
                // throws.
                if (mMediaListener != null) {
                    return mMediaListener.getVideoWith();
                }

                try {
                    if (null != mViewParent && null != mViewParent.get()) {
                        return mViewParent.get().getWidth();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return 0;
            }
            @Override
            public Bitmap getSnapshot(int width, int height) {
                return mMediaListener!=null?mMediaListener.getSnapshot(width, height):null;
            }
            @Override
            public int getVideoHeight() {
                // Same order as getVideoWidth: listener height first, then container height, then
                // 0.
                if (mMediaListener != null) {
                    return mMediaListener.getVideoHeight();
                }

                try {
                    if (null != mViewParent && null != mViewParent.get()) {
                        return mViewParent.get().getHeight();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return 0;
            }

            @Override
            public int getContentCurrentPosition() {
                return mediaListener.getCurrentTime();
            }


            @Override
            public void onUpdateStatus(boolean playing, boolean fullScreen, boolean canFull) {
                if (mMediaListener != null) {
                    mMediaListener.onUpdateStatus(playing, fullScreen, canFull);
                }
            }

            @Override
            public void onAdListener(AdEventType adEventType, @Nullable AdWidgetInfoImp widgetInfo) {

                // Events that hand playback back to the content clear the global ad-playing flag
                // and report onAdComplete: START_, VIP_START_ and RESUME_POSITIVE_REQUESTED, and
                // AD_FINISH. PAUSE_POSITIVE_REQUESTED and AD_PREPARED set the flag and report
                // onAdPrepared.
                if (AdEventType.START_POSITIVE_REQUESTED.equals(adEventType)) {
                    AdConfig.getInstance().setAdPlaying(false);
                    setAdBackground(0);
                    if (mMediaListener != null) {
                        mMediaListener.onAdComplete();
                    }
                    SourceKitLogger.d(TAG, "PreRollVideoAd START_POSITIVE_REQUESTED onAdComplete");
                } else if (AdEventType.START_PLAY_AD.equals(adEventType)) {
                    SourceKitLogger.d(TAG, "PreRollVideoAd  @@@@START_PLAY_AD");

                } else if (AdEventType.PAUSE_POSITIVE_REQUESTED.equals(adEventType)) {
                    AdConfig.getInstance().setAdPlaying(true);
                    setAdBackground(0);
                    mediaListener.onAdPrepared();
                    SourceKitLogger.d(TAG, "PreRollVideoAd PAUSE_POSITIVE_REQUESTED onAdPrepared");
                } else if (AdEventType.AD_REQUEST_FAIL.equals(adEventType)) {
                    setAdBackground(0);
                    // onNoAd is reported only when the loader supplies widget info, because that
                    // is where the error comes from.
                    if (widgetInfo != null && mMediaListener != null) {
                        mMediaListener.onNoAd(widgetInfo.getAdError());
                    }
                    SourceKitLogger.d(TAG, "PreRollVideoAd AD_REQUEST_FAIL onNoAd");
                } else if (AdEventType.VIP_START_POSITIVE_REQUESTED.equals(adEventType)) {
                    AdConfig.getInstance().setAdPlaying(false);
                    setAdBackground(0);
                    if (mMediaListener != null) {
                        mMediaListener.onAdComplete();
                    }
                    SourceKitLogger.d(TAG, "PreRollVideoAd VIP_START_POSITIVE_REQUESTED onNoAd");
                } else if (AdEventType.RESUME_POSITIVE_REQUESTED.equals(adEventType)) {
                    AdConfig.getInstance().setAdPlaying(false);
                    setAdBackground(0);
                    if (mMediaListener != null) {
                        mMediaListener.onAdComplete();
                    }
                    SourceKitLogger.d(TAG, "PreRollVideoAd RESUME_POSITIVE_REQUESTED onAdComplete");
                } else if (AdEventType.FULLSCREEN_REQUESTED.equals(adEventType)) {
                    if (mMediaListener != null) {
                        mMediaListener.onClickFullScreenButton();
                    }
                    SourceKitLogger.d(TAG, "PreRollVideoAd FULLSCREEN_REQUESTED onClickFullScreenButton");
                } else if (AdEventType.HALFSCREEN_REQUESTED.equals(adEventType)) {
                    if (mMediaListener != null) {
                        mMediaListener.onClickBackButton();
                    }
                    SourceKitLogger.d(TAG, "PreRollVideoAd FULLSCREEN_REQUESTED onClickFullScreenButton");
                } else if (AdEventType.BACK_BUTTON_REQUEST.equals(adEventType)) {
                    if (mMediaListener != null) {
                        mMediaListener.onClickBackButton();
                    }
                    SourceKitLogger.d(TAG, "PreRollVideoAd BACK_BUTTON_REQUEST onClickBackButton");
                } else if (AdEventType.AD_REQUEST_SUCCESS.equals(adEventType)) {
                    if (mMediaListener != null) {
                        mMediaListener.onAdRequestSuccess();
                    }
                    SourceKitLogger.d(TAG, "PreRollVideoAd AD_REQUEST_SUCCESS  widgetInfo.getWidgetType() = " + (widgetInfo != null ? widgetInfo.getWidgetType() : null));

                } else if (AdEventType.PLAYER_PROGRESS_UPDATE.equals(adEventType)) {
                    if (widgetInfo != null) {
                        // Passes the widget's remaining ad duration to onUpdateAdTime on every
                        // progress event that carries widget info.
                        mMediaListener.onUpdateAdTime(widgetInfo.getAdDurationRemain());
                    }
                } else if (AdEventType.AD_BACK_PICTURE_IS_SHOW.equals(adEventType)) {
                    if (widgetInfo != null) {
                        mMediaListener.onAdStart();
                    }
                } else if (AdEventType.AD_BACK_PICTURE_IS_FINISH.equals(adEventType)) {
                    // The end of the back picture is fed back to the loader as AD_PLAY_END, but
                    // only once the loader exists.
                    if (mAdsLoaderInterface != null) {
                        setAdBackground(0);
                        mAdsLoaderInterface.notifyEvent(AdEvent.AD_PLAY_END, "");
                    }
                } else if (AdEventType.AD_FINISH.equals(adEventType)) {
                    AdConfig.getInstance().setAdPlaying(false);
                    if (mMediaListener != null) {
                        mMediaListener.onAdComplete();
                    }
                } else if (AdEventType.JUMP_SCHEMA.equals(adEventType)
                        || AdEventType.JUMP_VIP.equals(adEventType)
                        || AdEventType.JUMP_HARFSCREEN_SCHEMA.equals(adEventType)
                        || AdEventType.LOAD_HARFSCREEN_SCHEMA.equals(adEventType)) {
                    // Click-through events first call the URL overload when widget info is
                    // present, then always call the no-argument onAdClick when a listener is
                    // stored.
                    if (mMediaListener != null && widgetInfo != null) {
                        mMediaListener.onAdClick(widgetInfo.getClickUrl());
                    }
                    if (mMediaListener != null) {
                        mMediaListener.onAdClick();
                    }
                    SourceKitLogger.d(TAG, "PreRollVideoAd onAdClick");
                } else if (AdEventType.AD_COUNT_CLICK.equals(adEventType)) {
                    // Unlike the other branches, this one calls the constructor argument directly
                    // rather than the stored field.
                    mediaListener.onAdCountClicked();
                } else if (AdEventType.AD_PAUSEAD_REPLAYER.equals(adEventType)) {
                    if (mMediaListener != null) {
                        mMediaListener.resumePlay();
                    }
                } else if (AdEventType.AD_PLAYER_ON_FIRST_FRAME.equals(adEventType)) {
                    if (mMediaListener != null) {
                        mMediaListener.onAdStart();
                    }
                } else if (AdEventType.AD_PREPARED.equals(adEventType)) {
                    AdConfig.getInstance().setAdPlaying(true);
                    if (mMediaListener != null) {
                        mMediaListener.onAdPrepared();
                    }
                }
            }

        });
        // The container is set again after the adapter, so the request holds it both through
        // AdViewHost and directly.
        mAdsRequestInterface.attachTo(adContainer);
        adPlayer = new AdPlayer(mMgtvVideoView);
        mAdsRequestInterface.setPrimaryAdPlayer((Player) null);
        mAdsRequestInterface.setSecondaryAdPlayer((Player) null);
        // The loader is created last, after every request setting above, because createLoader
        // receives the finished request.
        mAdsLoaderInterface = PlatformConfigLock.getInstance().createLoader(activity, mAdsRequestInterface);
        hasInit = true;
        SourceKitLogger.d(TAG, "PreRollVideoAd onAdClick");
    }

    public void setAdBackground(int i) {
    }

    /**
     * Sends the request only when construction succeeded and MGTVAdFactory reports the SDK
     * initialised; otherwise the call is dropped without any callback.
     */
    public void loadAd(boolean isImmediately) {
        SourceKitLogger.d(TAG, "PreRollVideoAd 1loadAd");
        if (hasInit && MGTVAdFactory.getInstance().isAdSdkInit() && mAdsRequestInterface != null && mAdsLoaderInterface != null) {
            // The request type is chosen from isLocalPlay on every call, so setLocalPlay must be
            // called before loadAd to take effect.
            if (isLocalPlay) {
                mAdsRequestInterface.setAdType("ADS_OFFVIDEO_ONLINE");
            } else {
                mAdsRequestInterface.setAdType("ADS_ONLINE_VIDEO");
            }
            // Passing false leaves the deferred setting as it was instead of turning it on.
            if (isImmediately) {
                mAdsRequestInterface.setDeferred(false);
            }

            mAdsLoaderInterface.loadAd(mAdsRequestInterface);
        }
    }

    public void onScreenRotate() {
        if (mAdsLoaderInterface != null) {
            SourceKitLogger.d(TAG, "MgtvVideoView fullScreen");
            mAdsLoaderInterface.onScreenRotate();
        }
    }

    /**
     * The adPlayer paused flag changes only when a loader exists, the same as in doPause.
     */
    public void doResume() {
        if (mAdsLoaderInterface != null) {
            SourceKitLogger.d(TAG, "MgtvVideoView doResume");
            mAdsLoaderInterface.resume();
            if (adPlayer != null) {
                adPlayer.setPaused(false);
            }
        }
    }

    public void doPause() {
        if (mAdsLoaderInterface != null) {
            SourceKitLogger.d(TAG, "MgtvVideoView doPause");
            mAdsLoaderInterface.pause();
            if (adPlayer != null) {
                adPlayer.setPaused(true);
            }
        }
    }

    /**
     * Releases the video view before the loader and nulls the field, so a second call skips the
     * view. Any exception is logged instead of reaching the host.
     */
    public void finish() {
        try {
            if (mAdsLoaderInterface != null) {
                SourceKitLogger.d(TAG, "PreRollVideoAd finish230");
                if (mMgtvVideoView != null) {
                    SourceKitLogger.d(TAG, "PreRollVideoAd @@@@@@@release232");
                    mMgtvVideoView.release();
                    this.mMgtvVideoView =null;
                }else {
                    SourceKitLogger.d(TAG, "PreRollVideoAd ##release237 mMgtvVideoView n= ");

                }
                mAdsLoaderInterface.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            SourceKitLogger.d(TAG, "PreRollVideoAd finish" + e.toString());
        }
    }


    public void doAdMute() {
        if (mAdsLoaderInterface != null) {
            SourceKitLogger.d(TAG, "MgtvVideoView doAdMute");
            mAdsLoaderInterface.mute();
        }
    }

    public void doAdunMute() {
        if (mAdsLoaderInterface != null) {
            SourceKitLogger.d(TAG, "MgtvVideoView doAdunMute");
            mAdsLoaderInterface.unmute();
        }
    }


    /**
     * Adapts an MgtvVideoView to Player. Every playback call is skipped when the view is null,
     * and getAdPlayerView then returns null.
     */
    public static final class AdPlayer implements Player {
        private MgtvVideoView videoView;
        /**
         * Set by setPaused and cleared by resumeAd; pauseAd pauses the view without setting it.
         */
        private boolean paused;

        public AdPlayer(@NonNull MgtvVideoView mgtvVideoView) {

            this.videoView = mgtvVideoView;
            SourceKitLogger.d("广告异步", "AdPlayer：" + paused);
        }

        public void setPaused(boolean status) {
            this.paused = status;
            SourceKitLogger.d("广告异步", "setStatus：" + paused);
        }

        @Override
        public void pauseAd() {
            if (videoView != null) {
                SourceKitLogger.d(TAG, "MgtvVideoView 536pauseAd");
                videoView.pause();
            }
        }

        @Override
        public void resumeAd() {
            paused = false;
            if (videoView != null) {
                SourceKitLogger.d(TAG, "MgtvVideoView resumeAd");
                videoView.start();
            }
        }

        @Override
        public View getAdPlayerView() {
            SourceKitLogger.d(TAG, "MgtvVideoView getAdPlayerView");
            return videoView;
        }

        @Override
        public void stopAd() {
            if (videoView != null) {
                SourceKitLogger.d(TAG, "MgtvVideoView 528@@@@@stopAd");
                videoView.stop();
            }
        }

    }


    /**
     * Changes only the request's detail button; does nothing when construction stopped at a gate.
     */
    public void setIsDeatilBtnShow(boolean isShow) {
        if (mAdsRequestInterface != null) {
            mAdsRequestInterface.setDetailButtonVisible(isShow);
        }
    }

    /**
     * 设置为离线播放器
     */
    public void setLocalPlay(boolean localPlay) {
        isLocalPlay = localPlay;
    }

    /**
     * Tells the loader the main content has ended by sending CONTENT_ONEND with no payload.
     */
    public void videoContentComplete() {
        SourceKitLogger.d(TAG, "videoContentComplete");
        if (mAdsLoaderInterface != null) {
            mAdsLoaderInterface.notifyEvent(AdEvent.CONTENT_ONEND, null);
        }
    }

    /**
     * A playerMode of 1 sends FLOAT_MODE; every other value, including 0, sends NORMAL_MODE.
     */
    public void noticePlayViewMode(int playerMode) {
        if (mAdsLoaderInterface != null) {
            if (playerMode == 1) {
                mAdsLoaderInterface.notifyEvent(AdEvent.FLOAT_MODE, null);
            } else {
                mAdsLoaderInterface.notifyEvent(AdEvent.NORMAL_MODE, null);
            }
        }
    }

    /**
     * Uses the TO_HALF_SCREEN and TO_FULL_SCREEN codes: 0 sends HARLFSCREEN and any other value,
     * for example 1, sends FULLSCREEN.
     */
    public void onScreenOrientationChange(int orientation) {
        if (orientation == TO_HALF_SCREEN) {
            if (mAdsLoaderInterface != null) {
                mAdsLoaderInterface.notifyEvent(AdEvent.HARLFSCREEN, null);
            }
        } else {
            if (mAdsLoaderInterface != null)
                mAdsLoaderInterface.notifyEvent(AdEvent.FULLSCREEN, null);
        }
    }

    /**
     * true maps to RESUME and false to PAUSE. These are activity states, separate from the
     * PAUSEPLAYER and RESUMEPLAYER events sent by pauseByUser and resumeByUser.
     */
    public void noticeActivityStatus(boolean onResume) {
        SourceKitLogger.d(TAG, "noticeActivityStatus");
        if (mAdsLoaderInterface != null) {
            if (onResume) {
                mAdsLoaderInterface.notifyEvent(AdEvent.RESUME, null);
            } else {
                mAdsLoaderInterface.notifyEvent(AdEvent.PAUSE, null);
            }
        }
    }

    public void noticeFullScreen() {
        SourceKitLogger.d(TAG, "noticeFullScreen");
        if (mAdsLoaderInterface != null) {
            mAdsLoaderInterface.notifyEvent(AdEvent.FULLSCREEN, null);
        }
    }

    public void noticeHarlfScreen() {
        SourceKitLogger.d(TAG, "noticeHarlfScreen");
        if (mAdsLoaderInterface != null) {
            mAdsLoaderInterface.notifyEvent(AdEvent.HARLFSCREEN, null);
        }
    }

    /**
     * Sends the user-driven PAUSEPLAYER event, unlike doPause, which calls the loader's pause
     * directly.
     */
    public void pauseByUser() {
        SourceKitLogger.d(TAG, "pauseByUser");

        if (mAdsLoaderInterface != null) {
            mAdsLoaderInterface.notifyEvent(AdEvent.PAUSEPLAYER, null);
        }
    }

    public void resumeByUser() {
        SourceKitLogger.d(TAG, "resumeByUser");

        if (mAdsLoaderInterface != null) {
            mAdsLoaderInterface.notifyEvent(AdEvent.RESUMEPLAYER, null);
        }
    }
}
