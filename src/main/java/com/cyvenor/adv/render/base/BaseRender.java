/*
 * Holds one ad and drives its display. A subclass builds an AdViewRender inside parent through
 * createRender and initView, and builds an AdCover through createCover with the AdLoader made in
 * the constructor. show marks the render shown and starts the cover; pause, resume, setMuted and
 * release also act on the cover. Cover events arrive at the shared coverCallback, which calls
 * overridable hooks and forwards to the CoverListener, while click positions go to the
 * RenderCallback. release drops render, cover and the loader, and nothing in this class makes a
 * new loader.
 */
package com.cyvenor.adv.render.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvivel.mgutil.ClickPosition;
import com.renvivel.mgutil.ViewUtil;
import com.teltenix.ads.api.AdSdkContext;
import com.teltenix.ads.api.AdSize;
import com.teltenix.model.VASTAd;
import com.teltenix.model.VASTMediaFile;
import com.teltenix.model.VASTStaticResource;
import com.teltenix.net.bean.BootAdBean;
import com.teltenix.platform.DisplayUtils;
import com.cyvenor.adv.cover.AdCover;
import com.cyvenor.adv.cover.CoverCallback;
import com.cyvenor.adv.cover.CoverListener;
import com.cyvenor.adv.cover.SkippableAdPlayer;
import com.cyvenor.adv.cover.VideoAdPlayer;

import java.util.List;

public abstract class BaseRender<T>  {

    /**
     * Null until createCover loads a cover and again after release; every method here checks it
     * before use.
     */
    protected AdCover cover;
    protected Context context;
    protected T ad;
    /**
     * Raw AdViewRender, so bind and attach calls made through it are unchecked.
     */
    protected AdViewRender render;
    protected ViewGroup parent;
    /**
     * When set, this decides the platform type and flag instead of screen shape.
     */
    protected String platformOverride;
    protected boolean prepared=false;

    public void notifyReady() {
        if (null != this.coverListener) {
            this.coverListener.onAdReady();
        }
    }

    protected int adMode;
    protected AdLoader coverFactory;
    protected boolean shown=false;
    protected VASTStaticResource staticResource;
    protected VASTMediaFile mediaFile;

    public boolean isVideoCover() {
        if (cover instanceof VideoAdPlayer) {
            return true;
        }
        return false;
    }
    /**
     * Returns 0 when there is no cover.
     */
    public int getCoverState() {
        if (null != this.cover) {
            return this.cover.getState();
        }
        return 0;
    }

    public abstract void createRender();

    public abstract void initView(Context context);



    public boolean isShown(){
        return shown;
    }

    public boolean canShow(Context context) {
        return null != cover;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * show_type is read only from VASTAd ads; any other ad type gives 0.
     */
    public int getShowType() {
        if (ad instanceof VASTAd) {
            return ((VASTAd) ad).show_type;
        }
        return 0;
    }
    public T getAd() {
        return ad;
    }

    /**
     * The override wins when set. Otherwise the result is "1" for a screen wider than tall
     * (1920x1080) and "2" for anything else, including a square screen.
     */
    public String getPlatformType() {
        if (null != platformOverride) {
            return platformOverride;
        }
        if (DisplayUtils.measureWidth(AdSdkContext.getContext()) >  DisplayUtils.measureHeight(AdSdkContext.getContext())) {
            return "1";
        } else {
            return "2";
        }
    }

    /**
     * The override counts as enabled only when it equals "1" in any case; with no override, a
     * landscape screen gives true.
     */
    public boolean isFlagEnabled() {
        if (null != platformOverride) {
            return "1".equalsIgnoreCase(platformOverride);
        } else {
            return (DisplayUtils.measureWidth(AdSdkContext.getContext()) >  DisplayUtils.measureHeight(AdSdkContext.getContext()));
        }
    }
    public abstract void createCover(Context context);

    /**
     * The main view is removed and the render gets onDestroy before its reference is dropped. The
     * loader is released and nulled, and shown resets to false. The cover is only dropped here,
     * not stopped or released.
     */
    public void release() {
        System.out.println("BaseRender release  ");
        this.shown = false;
        if (null != render) {
            ViewUtil.removeView(parent, this.render.getMainView());
            this.render.onDestroy();
        }
        if (null != coverFactory) {
            coverFactory.release();
            coverFactory = null;
        }
        render = null;
        cover = null;
    }


    /**
     * shown becomes true even when there is no cover to start.
     */
    public void show() {
        this.shown = true;
        if (null != this.cover) {
            this.cover.start();
        }
    }
    public void onAdsLoaded(Context context, List<VASTAd> ads) {

    }

    protected RenderCallback callback;

    public ViewGroup getParent() {
        return this.parent;
    }

    public RenderCallback getRenderCallback() {
        return callback;
    }

    public int getAdMode() {
        return adMode;
    }

    public void pause(){
        if (null != cover) {
            cover.pause();
        }
    }

    public void resume(){
        if (null != cover) {
            cover.resume();
        }
    }


    public void onPrepared() {

    }

    public void onRenderError(String adId, int errorCode, String errorMessage) {

    }
    public void onReportEvent(String reportData) {

    }

    public void onStart() {

    }

    public void onDestroy() {

    }

    /**
     * coverCallback passes the duration value here, not the position.
     */
    public void setCountdown(int sec) {
        if (null != render) {
            render.onCountdown(sec);
        }
    }

    public boolean validateAds(List<VASTAd> ads) {
        return true;
    }

    /**
     * Each render gets its own AdLoader, which release discards.
     */
    public BaseRender(Context context, ViewGroup container) {
        this.context = context;
        this.parent = container;
        this.coverFactory = new AdLoader();
    }

    public void setPosition(int position) {
        if (null != render) {
            render.setPosition(position);
        }
    }

    public void setCanSkipTime(int time) {
        if (null != render) {
            render.setCanSkipTime(time);
        }
    }

    public void setPlatformOverride(String override) {
        this.platformOverride = override;
    }

    public void onInteractShow(String json) {

    }

    public void onInteractClick(String json){

    }


    public boolean setAd(T ad) {
        this.ad = ad;
        return true;
    }


    public void setMuted(boolean muted) {
        if (null != this.cover) {
            this.cover.setMuted(muted);
        }
    }


    /**
     * Passes true, so the close button is shown. This runs when the cover completes.
     */
    public void showCloseButton() {
        if (null != render) {
            render.setCloseButtonVisible(true);
        }
    }

    protected  CoverListener coverListener;

    /**
     * Also hands the callback to a render that already exists. A render created later has to
     * receive it separately, as ChannelAdRender.createRender does.
     */
    public void setRenderCallback(RenderCallback callback) {
        this.callback = callback;
        if (null != render) {
            render.setCallback(callback);
        }
    }

    public void setCoverListener(CoverListener listener) {
        this.coverListener = listener;
    }
    /**
     * One callback object shared with every cover. It reads the enclosing fields when called, so a
     * listener or render set after the cover was made still takes effect. The context, index and
     * container queries return null or 0.
     */
    protected CoverCallback coverCallback = new CoverCallback<T>() {
        @Override
        public Context getCoverContext() {
            return null;
        }

        @Override
        public int getCoverIndex() {
            return 0;
        }

        @Override
        public ViewGroup getCoverContainer(int mode) {
            return null;
        }

        @Override
        public void onCoverPrepared() {
            // The subclass hook runs before the listener; onCoverError below keeps the same order.
            onPrepared();
            if (null != coverListener) {
                coverListener.onAdPrepared();
            }
        }

        @Override
        public void onCoverError(String adId, int errorCode, String errorMessage) {
            onRenderError(adId, errorCode, errorMessage);
            if (null != coverListener) {
                coverListener.onError(adId, errorCode, errorMessage);
            }
        }

        @Override
        public void onCoverStatus(boolean playing, boolean prepared, boolean completed) {
            if (null != coverListener) {
                coverListener.onStatusChanged(playing, prepared, completed);
            }
        }

        @Override
        public void onCoverProgress(int duration, int position) {
            setCountdown(duration);
            if (null != coverListener) {
                coverListener.onProgress(duration, position);
            }
        }

        @Override
        public void onCoverReady() {
            notifyReady();
        }

        @Override
        public void onCoverStart() {
            if (null != coverListener) {
                coverListener.onAdStarted();
            }
            // Here the listener is told first and the onStart hook runs after it, the reverse of
            // the prepared and error order.
            onStart();
        }

        @Override
        public void onCoverPause() {
            if (null != coverListener) {
                coverListener.onAdPaused();
            }
        }

        @Override
        public void onCoverMessage(int what, String msg) {
            if (null != coverListener) {
                coverListener.onMessage(what, msg);
            }
        }

        @Override
        public void onCoverCompleted() {
            // The close button is shown before the listener hears of completion.
            showCloseButton();
            if (null != coverListener) {
                coverListener.onAdCompleted();
            }
        }

        @Override
        public void onCoverDismiss() {
            if (null != coverListener) {
                coverListener.onAdDismissed();
            }

        }

        @Override
        public void onCoverNotified() {
            if (null != coverListener) {
                coverListener.onAdNotified();
            }
        }

        @Override
        public void onReportEvent(String data) {
            BaseRender.this.onReportEvent(data);
        }

        @Override
        public void onPositionClick(T ad, ClickPosition position) {
            // The ad argument is ignored, and the click is forwarded with a null view.
            if (null != callback) {
                callback.onViewClickAt(null, position);
            }
        }

        @Override
        public void onPositionClick(ClickPosition position) {
            if (null != callback) {
                callback.onViewClickAt(null, position);
            }
        }

        @Override
        public boolean isFlagEnabled() {
            return BaseRender.this.isFlagEnabled();
        }

        @Override
        public AdSize getAdSize() {
            // A size is measured only for a SkippableAdPlayer with a player view; every other case
            // gives -1 x -1. The size is the view's current layout size, so it is 0 x 0 before
            // layout.
            Object dist = cover;
            if (dist instanceof SkippableAdPlayer) {
                View view =  ((SkippableAdPlayer) dist).getPlayerView();
                if (null != view) {
                    return new AdSize(view.getWidth(), view.getHeight());
                }
            }
            return  new AdSize(-1, -1);
        }

        @Override
        public String getAdSizeString() {
            return this.getAdSize().toString();
        }

        @Override
        public String getInteractJson(String type) {
            String json = null;
            // A VASTAd returns getInteractJsonM. A BootAdBean returns data.interact_json, or null
            // when data is null. Any other ad type, or a null ad, returns null.
            if (!(ad instanceof VASTAd)) {
                if (ad instanceof BootAdBean) {
                    if (null != ((BootAdBean)ad).data) {
                    json = ((BootAdBean)ad).data.interact_json;
                    } else {
                        json = null;
                    }
                }
                return json;
            } else {
                json = ((VASTAd)ad).getInteractJsonM();
            }
            return json;
        }

        @Override
        public void onInteractEnd(String type) {

        }

        @Override
        public void onInteractAction(String type) {

        }

        @Override
        public void onInteractClick(String source) {
            BaseRender.this.onInteractClick(source);
        }

        @Override
        public void onInteractShow(String source) {
            BaseRender.this.onInteractShow(source);
        }
    };

}
