/*
 * Ties one ad slot to a render chosen by slot type, and routes that render's callbacks to a stats
 * reporter, an outer event listener and a player adapter. Callers construct the controller with a
 * slot type, call createRender to build the render, then call showAd, which binds both callback
 * sets and hands the ad to the render. Render callbacks update reporting and then invoke the empty
 * on* hooks that subclasses override. Most public methods do nothing when no render exists.
 * destroy releases the render and drops the reporter, after which the null checks turn further
 * calls into no-ops.
 */
package com.cyvenor.adv.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renvivel.mgutil.ClickPosition;
import com.renvivel.mgutil.StringDecoder;
import com.renvivel.mgutil.StringUtils;
import com.teltenix.ads.api.AdPlayerAdapter;
import com.teltenix.ads.api.AdWidgetInfoImp;
import com.teltenix.ads.api.render.AdWidgetInfo;
import com.teltenix.ads.api.support.AdSourceChecks;
import com.teltenix.bid.BidResult;
import com.teltenix.model.VASTAd;
import com.teltenix.model.VASTStaticResource;
import com.cyvenor.adv.click.AdClickHandler;
import com.cyvenor.adv.click.AdStateListener;
import com.cyvenor.adv.render.base.BaseRender;
import com.cyvenor.adv.render.base.RenderCallback;
import com.cyvenor.adv.render.boot.BootRender;
import com.cyvenor.adv.render.channel.ChannelAdRender;
import com.cyvenor.adv.render.vastfloat.VastFloatAdRender;
import com.cyvenor.adv.render.pause.PauseAdRender;
import com.cyvenor.adv.render.preroll.PreRollAdRender;
import com.cyvenor.adv.render.reward.IncentiveRender;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.List;

/**
 * 广告展示/事件上报控制器
 */
public abstract class AdController<T> {

    /**
     * Receives show, progress, completion, error and end reports. It is pointed at the render's
     * current ad before most reports and is set to null by destroy.
     */
    protected AdStateListener statsReporter;
    /**
     * Outer listener for end, error and pause/resume requests, and for any render event not
     * handled locally; it may be null.
     */
    protected AdEventListener eventListener;
    /**
     * Player-side adapter used for status updates, click and fullscreen notifications, snapshots
     * and size queries; every click handler created here also receives it.
     */
    protected AdPlayerAdapter adWidgetListener;
    /**
     * Held weakly so the controller does not keep the Context alive; it is passed to every
     * AdClickHandler created on a click.
     */
    protected WeakReference<Context> contextRef;
    /**
     * Created only by createRender and cleared by destroy; nearly every method checks it for null
     * first.
     */
    protected BaseRender adRender;
    protected int volume = 0;
    protected int muteLevel = 0;
    protected int mode;
    protected int showType;
    /**
     * Set back to true by the render's error callback.
     */
    protected boolean ready = true;
    protected boolean paused = false;
    /**
     * Compared case-insensitively in createRender and against "boot" in the error callback.
     */
    protected String slotType;

    /**
     * The reporter is created here, so it exists before any render; a null slot type is stored as
     * given and makes createRender return false.
     */
    public AdController(String slotType) {
        this.slotType = slotType;
        statsReporter = new AdStateListener();
    }

    /**
     * Hook with no base behaviour; stop calls it with null.
     */
    public void onDataReady(T t) {

    }

    /**
     * Simulates a click with no view and a default ClickPosition, so it runs the same path as a
     * real click, including onAdClicked.
     */
    public void dispatchEmptyEvent() {

        if (adRender != null) {
            if (adRender.getRenderCallback() != null) {
                adRender.getRenderCallback().onViewClickAt(null, new ClickPosition());
            }
        }
    }

    /**
     * Returns 0 when there is no render or its ad is not a VASTAd, and -1 when the ad has no SSP
     * price. Otherwise the price is URL-decoded, passed through StringCodec.decode and parsed as
     * an integer, in that order.
     */
    public int getPrice() {
        if (adRender != null && adRender.getAd() instanceof VASTAd) {
            String encodePrice = ((VASTAd) adRender.getAd()).getSspPrice();
            if (!TextUtils.isEmpty(encodePrice)) {
                return StringUtils.parseInt(StringDecoder.decode(URLDecoder.decode(encodePrice)));
            }
        } else {
            return 0;
        }
        return -1;
    }

    public void onPlayProgress(int position, int total) {

    }

    /**
     * Returns false without touching the reporter when no render exists. Callbacks are bound
     * before setAd so that any event raised while the ad is being set reaches this controller; the
     * result is the render's own setAd result.
     */
    public boolean showAd(T t) {
        if (adRender != null) {
            if (t instanceof VASTAd) {
                // show_type is cached only for VASTAd payloads; any other type leaves the earlier
                // value in place.
                showType = ((VASTAd) t).show_type;
            }

            if (statsReporter != null) {
                statsReporter.setAd(t);
            }
            bindRenderCallbacks();

            return adRender.setAd(t);
        }
        return false;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * 关闭广告
     */
    public void stop() {
        if (adRender != null) {
            adRender.show();
        }
        onDataReady(null);
    }

    public void pauseAd() {
        if (adRender != null) {
            adRender.pause();
        }
    }

    public void resumeAd() {
        if (adRender != null) {
            adRender.resume();
        }
    }

    public void onAdShown() {

    }

    public void onAdCompleted() {

    }

    /**
     * Points the reporter at the render's current ad before reporting the end, then notifies the
     * event listener even when the reporter is gone.
     */
    public void onAdEnded() {

        if (statsReporter != null) {
            if (adRender != null) {
                statsReporter.setAd(adRender.getAd());
            }
            statsReporter.reportEnd();
        }
        if (eventListener != null) {
            eventListener.onStart();
        }
    }

    public void notifyAdComplete() {
        if (eventListener != null) {
            eventListener.onEnd();
        }
    }

    /**
     * Only forwards to the listener; the error reporting itself happens in the cover callback
     * before this is called.
     */
    public void onAdError(String slot, int code, String msg) {
        if (eventListener != null) {
            eventListener.onError(slot, code, msg);
        }

    }

    public void onAdClosed() {

    }

    public void onAdClicked() {

    }

    /**
     * Reached from the cover listener's pause request; it only notifies the listener and does not
     * pause the render.
     */
    public void notifyAdPause() {
        if (eventListener != null) {
            eventListener.onPause();
        }
    }

    public void notifyAdResume() {
        if (eventListener != null) {
            eventListener.onResume();
        }
    }

    public void onAdResumed() {

    }

    public void onRenderReady() {

    }

    public void onAdFinished() {

    }

    /**
     * The container is passed through the generic event channel under a fixed event code, not
     * through a dedicated method.
     */
    public void onNativeContainerReady(NativeAdContainer adContainer) {
        if (eventListener != null) {
            eventListener.onEvent(898988989, adContainer);
        }
    }

    /**
     * The render is released before its reference is dropped. createRender does not recreate the
     * reporter, so reporting stays off for this instance afterwards.
     */
    public void destroy() {

        if (adRender != null) {
            adRender.release();
            adRender = null;
        }

        if (statsReporter != null) {
            statsReporter = null;
        }
    }

    public void setVolume(int volume) {
        muteLevel = volume;
        if (adRender != null) {
            adRender.setCanSkipTime(volume);
        }
        if (statsReporter != null) {
            statsReporter.onMuteChanged(volume > 0);
        }
    }

    public void setLayoutMode(int mode) {
        volume = mode;
        if (adRender != null) {
            adRender.setPosition(mode);
        }
    }

    /**
     * The same URL goes to both the render and the reporter.
     */
    public void setPageUrl(String url) {
        if (adRender != null) {
            adRender.setPlatformOverride(url);
        }
        if (statsReporter != null) {
            statsReporter.setPageUrl(url);
        }
    }

    /**
     * Reports the render's isShown state, or false when no render exists.
     */
    public boolean isPlaying() {
        if (adRender != null) {
            return adRender.isShown();
        }
        return false;
    }

    public AdPlayerAdapter getAdWidgetListener() {
        return adWidgetListener;
    }

    /**
     * Installs two listener objects on the current render: a cover listener for the playback
     * lifecycle and a render callback for UI events. Each call replaces the previous pair, and
     * onRenderReady runs only after both are set. The anonymous classes read adRender and
     * statsReporter at call time, so they see the nulls left by a later destroy.
     */
    public void bindRenderCallbacks() {
        if (adRender != null) {
            adRender.setCoverListener(new com.cyvenor.adv.cover.CoverListener() {
                @Override
                public void onAdStarted() {

                    if (statsReporter != null) {
                        statsReporter.onShow();
                    }
                }

                @Override
                public void onAdDismissed() {

                    // The reporter is given the current ad before the subclass hook runs.
                    if (adRender != null && statsReporter != null) {
                        statsReporter.setAd(adRender.getAd());
                    }
                    onAdFinished();
                }

                @Override
                public void onResumed() {
                    onAdResumed();
                }

                @Override
                public void onAdReady() {
                    onAdEnded();
                }

                @Override
                public void onAdNotified() {
                    notifyAdResume();
                }

                @Override
                public void onAdPaused() {
                    notifyAdPause();
                }

                @Override
                public void onAdCompleted() {
                    if (statsReporter != null) {
                        statsReporter.onComplete();
                    }
                    AdController.this.onAdCompleted();
                }

                @Override
                public void onProgress(int position, int total) {
                    if (statsReporter != null) {
                        statsReporter.onProgress(position, total);
                    }
                    onPlayProgress(position, total);
                }

                @Override
                public void onStatusChanged(boolean isOpenSoundBtnPermit, boolean isFullScreen, boolean isCouldSkip) {
                    if (adWidgetListener != null) {
                        adWidgetListener.onUpdateStatus(isOpenSoundBtnPermit, isFullScreen, isCouldSkip);
                    }
                }

                // Errors are reported one of three ways. Boot slots use onError with full details;
                // other slots in render mode 0 send one combined text message with type 8; any
                // other mode reports only the code. For example, code 100 and msg "x" give "errmsg
                // what=100extra=x". ready is reset first, and onAdError runs even when there is no
                // reporter.
                @Override
                public void onError(String slot, int code, String msg) {
                    ready = true;
                    if (statsReporter != null) {
                        if ("boot".equalsIgnoreCase(slotType)) {
                            statsReporter.onError(slot, code, msg);
                        } else {
                            if (adRender != null && adRender.getAdMode() == 0) {
                                String ssp = "errmsg what=" + code + "extra=" + msg;
                                statsReporter.onErrorMessage(ssp, 8);
                            } else {
                                statsReporter.onRenderError(code);
                            }
                        }
                    }
                    onAdError(slot, code, msg);
                }

                // The same event goes to the reporter and then to the outer listener.
                @Override
                public void onMessage(int event, String msg) {
                    if (statsReporter != null) {
                        statsReporter.onEvent(event, msg);
                    }
                    if (eventListener != null) {
                        eventListener.onEvent(event, msg);
                    }
                }
            });

            adRender.setRenderCallback(new RenderCallback() {
                @Override
                public void onRenderEvent(int event, Object object) {

                    // Events 1 to 4 are handled here; every other event is forwarded to the event
                    // listener with its payload unchanged.
                    switch (event) {
                        case 2:
                        case 4: {

                            if (adRender != null) {
                                // A payload that is not a Boolean leaves the mute state untouched.
                                if (object instanceof Boolean) {
                                    adRender.setMuted((boolean) object);
                                }

                                // 事件 4 只切换静音，不上报
                                if (statsReporter != null && event != 4 && object instanceof Boolean) {
                                    statsReporter.setAd(adRender.getAd());
                                    statsReporter.onPausedChanged((boolean) object);
                                }
                            }
                        }

                        break;

                        // Forwarded to the adapter as a count-click event with an empty widget
                        // info.
                        case 1:
                            if (adWidgetListener != null) {
                                adWidgetListener.onAdListener(AdPlayerAdapter.AdEventType.AD_COUNT_CLICK,
                                        new AdWidgetInfo(""));
                            }
                            break;

                        // Forwarded to the adapter as a pause-ad replay request with an empty
                        // widget info.
                        case 3: {

                            if (adWidgetListener != null) {
                                adWidgetListener.onAdListener(AdPlayerAdapter.AdEventType.AD_PAUSEAD_REPLAYER,
                                        new AdWidgetInfo(""));
                            }
                        }
                        break;

                        default:
                            if (eventListener != null) {
                                eventListener.onEvent(event, object);
                            }
                            break;
                    }
                }

                @Override
                public int getPosition() {

                    if (adWidgetListener != null) {
                        return adWidgetListener.getVideoWidth();
                    }
                    return 0;
                }

                @Override
                public void onClose() {
                    onAdShown();
                }

                // A new AdClickHandler is built for each click from the current ad and platform
                // type, so it always sees the ad on screen now. onAdClicked runs even when no
                // render exists.
                @Override
                public void onViewClickAt(View view, ClickPosition clickPosition) {
                    if (adRender != null) {
                        AdClickHandler adClickHandler = new AdClickHandler(contextRef, adRender.getAd(), adRender.getPlatformType());
                        adClickHandler.setAdListener(adWidgetListener);
                        adClickHandler.handleClick(view, clickPosition);
                    }

                    onAdClicked();
                }

                // A plain view click is reported as a fixed event code with an empty message to
                // both the reporter and the listener; no click handler runs.
                @Override
                public void onViewClick(View view) {
                    if (statsReporter != null) {
                        statsReporter.onEvent(600000, "");
                    }
                    if (eventListener != null) {
                        eventListener.onEvent(600000, "");
                    }
                }

                // Tracks fullscreen through a fresh click handler, then asks the adapter for
                // fullscreen with null widget info.
                @Override
                public void onMuteChanged(boolean isMute) {
                    if (adRender != null) {
                        AdClickHandler clickHandler = new AdClickHandler(contextRef, adRender.getAd(), adRender.getPlatformType());
                        clickHandler.setAdListener(adWidgetListener);
                        clickHandler.trackFullScreen();
                    }

                    if (adWidgetListener != null) {
                        adWidgetListener.onAdListener(AdPlayerAdapter.AdEventType.FULLSCREEN_REQUESTED,
                                (AdWidgetInfoImp) null);
                    }
                }

                // Releases the render and then calls onAdClosed, only when a render exists (the
                // impression went out when the ad started).
                @Override
                public void onAdEvent(Object object) {

                    if (adRender != null) {
                        adRender.release();
                        onAdClosed();
                    }
                }

                // Frame capture is delegated to the adapter; the result is null when no adapter is
                // set.
                @Override
                public Bitmap captureFrame(int frameW, int frameH) {

                    if (adWidgetListener != null) {
                        return adWidgetListener.getSnapshot(frameW, frameH);
                    }
                    return null;
                }

                @Override
                public int getPlayState() {

                    if (adWidgetListener != null) {
                        return adWidgetListener.getVideoHeight();
                    }
                    return 0;
                }
            });
            onRenderReady();
        }
    }

    public int getDuration() {
        if (adRender != null) {
            return adRender.getShowType();
        }
        return 0;
    }

    /**
     * Boot renders are excluded, so this returns false for them even when their ad is a VASTAd.
     */
    public boolean isSelfRender() {
        if (adRender != null && !(adRender instanceof BootRender) && adRender.getAd() instanceof VASTAd) {
            return ((VASTAd) adRender.getAd()).isSelfRender();
        }
        return false;
    }

    /**
     * Defaults to true when there is no render, for boot renders and for ads that are not VASTAd;
     * otherwise the result comes from the source check on the ad.
     */
    public boolean isAdValid() {
        if (adRender != null && !(adRender instanceof BootRender) && adRender.getAd() instanceof VASTAd) {
            return AdSourceChecks.isYlhOrToutiaoAdFrom((VASTAd) adRender.getAd());
        }
        return true;
    }

    /**
     * Falls back to an empty string when no VASTAd is loaded; the description and static resource
     * getters below use the same fallback.
     */
    public String getAdTitle() {
        if (adRender != null && adRender.getAd() instanceof VASTAd) {
            return ((VASTAd) adRender.getAd()).getTitle();
        }
        return "";
    }

    public String getAdDescription() {
        if (adRender != null && adRender.getAd() instanceof VASTAd) {
            return ((VASTAd) adRender.getAd()).getDiscription();
        }
        return "";
    }

    /**
     * Empty when there is no VASTAd or the ad has no current static resource.
     */
    public String getStaticResourceUrl() {
        if (adRender != null && adRender.getAd() instanceof VASTAd) {
            VASTStaticResource resource = ((VASTAd) adRender.getAd()).getCurrentStaticResource();
            if (resource != null) {
                return resource.getUrl();
            }
        }
        return "";
    }

    /**
     * Reports through reportEnd, the same call onAdEnded makes, but does not notify the event
     * listener.
     */
    public void reportAdShow() {
        if (adRender != null && adRender.getAd() instanceof VASTAd) {
            if (statsReporter != null) {
                statsReporter.setAd(adRender.getAd());
                statsReporter.reportEnd();
            }
        }
    }

    public void setAdWidgetListener(AdPlayerAdapter widgetListener) {
        adWidgetListener = widgetListener;
    }

    public void setEventListener(AdEventListener listener) {
        eventListener = listener;
    }

    /**
     * Returns false and builds nothing for a null slot type. An unknown type leaves adRender as it
     * was, so the result can still be true from an earlier render. contextRef is replaced on every
     * call that gets past the null check.
     */
    public boolean createRender(Context context, ViewGroup container) {

        if (slotType == null) {
            return false;
        }

        contextRef = new WeakReference<>(context);

        // Matching ignores case, so "BOOT" builds a BootAdRender below, just as "boot" does.
        if ("paster".equalsIgnoreCase(slotType)) {
            adRender = new PreRollAdRender(context, container);
        } else if ("pause".equalsIgnoreCase(slotType)) {
            adRender = new PauseAdRender(context, container);
        } else if ("boot".equalsIgnoreCase(slotType)) {
            adRender = new BootRender(context, container);
        } else if ("Corner".equalsIgnoreCase(slotType)) {
            adRender = new VastFloatAdRender(context, container);
        } else if ("banner".equalsIgnoreCase(slotType)) {
            adRender = new ChannelAdRender(context, container);
        } else if ("incentive".equalsIgnoreCase(slotType)) {
            adRender = new IncentiveRender(context, container);
        }

        return adRender != null;
    }

    /*************************** 广告数据预处理 ****************************/

    public void preloadAds(Context context, List<VASTAd> ads) {
        // Ads are handed to the render only when both a render and a context exist; otherwise the
        // call is dropped.
        if (adRender != null && context != null) {
            adRender.onAdsLoaded(context, ads);
        }
    }

    /*************************** 广告数据预处理 ****************************/

    /************************ 广告事件通知 ********************************/

    public void reportStatus(boolean success, BidResult bidResult) {

        // Boot renders are read through their own getAd without the VASTAd check; for other
        // renders the ad is reported only when it is a VASTAd.
        if (statsReporter != null && adRender != null) {
            if (adRender instanceof BootRender) {
                statsReporter.reportStatus(success, ((BootRender) adRender).getAd(), bidResult);
            } else if (adRender.getAd() instanceof VASTAd) {
                statsReporter.reportStatus(success, (VASTAd) adRender.getAd(), bidResult);
            }
        }
    }

    /************************ 广告事件通知 ********************************/


    /**
     * Binds the data to the render when it can be shown; subclasses pick the ad to play.
     */
    public boolean canShow(T data) {
        return showAd(data);
    }

    /**
     * Hook for the end of the ad's playback when it is stopped; nothing by default.
     */
    public void onAdStopped() {
    }
}
