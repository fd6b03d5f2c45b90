/*
 * Drives a rewarded-video ad on top of the base render. It builds a RewardAdView as the control
 * layer, asks the cover factory for a player inside that view's container, points the player at
 * the first media file or the static image, and then runs the base show after a short delay.
 * startPlayback is the entry point: it does a full show the first time and a resume after that.
 * render and cover are shared by all methods here, and initView must run before createCover
 * because the cover is created inside the render's container.
 */
package com.cyvenor.adv.render.reward;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renvivel.media.NativePlayer;
import com.renvivel.mgutil.ThreadUtil;
import com.renvivel.mgutil.ViewUtil;
import com.teltenix.model.IncentiveVastAd;
import com.teltenix.model.VASTMediaFile;
import com.cyvenor.adv.cover.AdPlayerControl;
import com.cyvenor.adv.cover.ImageCover;
import com.cyvenor.adv.cover.SkippableAdPlayer;
import com.cyvenor.adv.cover.VideoAdPlayer;
import com.cyvenor.adv.render.base.BaseRender;
import com.cyvenor.adv.render.reward.control.RewardAdView;

public class IncentiveRender extends BaseRender<IncentiveVastAd> {

    public IncentiveRender(Context context, ViewGroup parent) {
        super(context, parent);
    }

    /**
     * When set, the first startPlayback runs the base show directly and skips the data-source
     * setup done in show.
     */
    boolean pendingStart;
    /**
     * Cleared by the first startPlayback, so every later call resumes instead of showing again.
     */
    boolean isFirstPlay = true;

    @Override
    public void onStart() {
        if (render != null) {
            render.setCloseButtonVisible(true);
        }
    }

    public void startPlayback() {
        if (!isFirstPlay) {
            resume();
        } else {
            isFirstPlay = false;
            if (pendingStart) {
                super.show();
                return;
            }
            show();
        }

    }

    @Override
    public boolean isVideoCover() {
        // Only video and skippable players count as video covers; an image cover, a null cover or
        // any other type gives false.
        if (cover instanceof ImageCover) {
            return false;
        }
        if (cover instanceof VideoAdPlayer) {
            return true;
        }
        if (cover instanceof SkippableAdPlayer) {
            return true;
        }
        return false;
    }

    @Override
    public void showCloseButton() {
        // Once the close button is shown, the reward view is released.
        super.showCloseButton();
        if (render != null) {
            render.onRelease();
        }
    }


    private void initControl(Context context) {
        // Without an ad or a context, no RewardAdView is built and render is left as it was.
        if (ad == null || context == null) {
            return;
        }
        createRender();
        if (render != null) {
            render.attach(context, ad);
            // Removing first keeps the main view from being added twice when initControl runs
            // again.
            ViewUtil.removeView(parent, render.getMainView());
            ViewUtil.addView(parent, render.getMainView());
        }
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
        // The listener is told only after the base resume has run.
        if (coverListener != null) {
            coverListener.onResumed();
        }
    }

    @Override
    public void createRender() {
        RewardAdView rewardView = new RewardAdView();
        render = rewardView;
        // Only volume changes and completion do anything here; the playback methods are empty, and
        // isPrepared and isPlaying always report false.
        rewardView.setCallback(new NativePlayer() {
            @Override
            public void onVolumeChanged(float volume, float preVolume) {
                if (cover != null) {
                    cover.setMuted(volume == 0f);
                }
            }

            @Override
            public void pause() {

            }

            @Override
            public void resume() {

            }

            @Override
            public void start() {

            }

            @Override
            public void onCompletion() {
                // When playback completes, the reward view is closed.
                if (render != null) {
                    ((RewardAdView) render).onClose();
                }
            }

            @Override
            public void stop() {

            }

            @Override
            public boolean isPrepared() {
                return false;
            }

            @Override
            public boolean isPlaying() {
                return false;
            }
        });
        // The callback is passed on only if one is present when the view is created.
        if (callback != null) {
            render.setCallback(callback);
        }
    }

    @Override
    public void notifyReady() {
        super.notifyReady();
        // When ready, the close button is shown and the control view is detached.
        if (render != null) {
            render.setCloseButtonVisible(true);
            render.onDetach();
        }
    }

    @Override
    public void onDestroy() {
        // Only the cover is destroyed here; render is not touched.
        if (cover != null) {
            cover.destroy();
        }
    }

    @Override
    public void initView(Context context) {
        // Drops the previous control view before building a new one, so repeated calls replace
        // views rather than stack them.
        if (render != null) {
            ViewUtil.removeView(parent, render.getMainView());
        }
        initControl(context);
        if (render != null) {
            render.bind(ad);
        }
    }

    @Override
    public void createCover(Context context) {
        if (ad != null) {
            if (coverFactory != null) {
                // Needs render.getContainer(), so initView has to run first. If there is no
                // factory, cover keeps its previous value.
                cover = coverFactory.create(context, render.getContainer(), ad);

            }
            if (cover != null) {
                // The player gets display mode 1, the ad's duration and play options false, false,
                // 0 before any data source is set.
                cover.setCallback(coverCallback);
                ((AdPlayerControl) cover).setDisplayMode(1);
                ((AdPlayerControl) cover).setDuration(ad.getDuration());
                ((AdPlayerControl) cover).setPlayOptions(false, false, 0);
            }
        }
    }

    @Override
    public boolean canShow(Context context) {
        // Each call rebuilds both the control view and the cover, and reports success only when a
        // cover exists.
        initView(context);
        createCover(context);
        return cover != null;
    }

    @Override
    public void onRenderError(String tag, int errCode, String errMsg) {
        super.onRenderError(tag, errCode, errMsg);
        if (render != null) {
            render.onRelease();
        }
    }

    @Override
    public void show() {
        // Detaching happens before the context and ad checks, so it occurs even when nothing is
        // shown.
        if (render != null) {
            render.onDetach();
        }

        if (context == null) {
            return;
        }
        if (ad == null) {
            return;
        }
        try {
            // The position is seeded with the full ad duration before the views are built.
            setPosition(ad.getDuration());
            if (canShow(context)) {
                boolean hasMediaFile = false;
                // The first non-null media file is used and is stored in mediaFile; for files
                // [null, A, B], A is chosen.
                for (VASTMediaFile file : ad.getMediaFiles()) {
                    if (file != null) {
                        this.mediaFile = file;
                        cover.setSource(file.getValue());
                        hasMediaFile = true;
                        break;
                    }
                }
                // the static resource is only used when there is no media file
                if (!hasMediaFile && (ad.getCurrentStaticResource() != null) && (!TextUtils.isEmpty(ad.getCurrentStaticResource().getUrl()))) {
                    cover.setSource(ad.getCurrentStaticResource().getUrl());
                }

                // The base show runs 300 ms later, after the data source has been set.
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IncentiveRender.super.show();
                    }
                }, 300);
                return;
            }
            // A failed canShow is reported as error -110. A throwable anywhere in the try is
            // caught and reported the same way.
            if (coverListener != null) {
                coverListener.onError("", -110, "渲染失败");
            }
        } catch (Throwable e) {
            if (coverListener != null) {
                coverListener.onError("", -110, "渲染失败");
            }
        }
    }

    @Override
    public void setCountdown(int timeMillis) {
        // The countdown goes to the base first, then to the reward view together with the ad's
        // duration.
        super.setCountdown(timeMillis);
        if (render instanceof RewardAdView) {
            ((RewardAdView) render).updateCountdown(timeMillis, ad.getDuration() * 1000L);
        }
    }

}
