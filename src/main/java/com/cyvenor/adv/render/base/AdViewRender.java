/*
 * Base for ad views. Subclasses build mainView in createView, and this class wires up click
 * handling and passes ad data through overridable hooks. attach must come first: it stores the ad,
 * calls createView, then bindClickListeners, which sets the click, tap and close listeners and
 * ends with onReady. bind then runs onCheckPlayable, onBindClickArea and bindData (info, style,
 * overlay), so playable and clickable are set before the overlays are bound. Every user action
 * goes to the RenderCallback given to setCallback.
 */
package com.cyvenor.adv.render.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvivel.mgutil.ClickPosition;
import com.renvivel.mgutil.ViewUtil;
import com.renvivel.viewgroup.dynamicview.ContainerLayout;
import com.teltenix.R;
import com.teltenix.ViewGroup.MgmiAdTopBar;
import com.teltenix.ads.api.AdSdkContext;
import com.teltenix.platform.DisplayUtils;

public abstract class AdViewRender<T> {


    public boolean isClickEnabled() {
        return true;
    }


    /**
     * Sent with render event 4 from updateVoice; nothing in this class changes it.
     */
    protected boolean muted = false;

    protected ViewGroup container;


    /**
     * Forwards a plain onViewClick with no position when it is set.
     */
    protected View clickView;


    public void onRelease(){

    }

    /**
     * When set, "1" (any case) enables the platform check; null falls back to screen shape.
     */
    protected String platformFlag;

    protected T ad;

    protected View mainView;

    protected MgmiAdTopBar topBar;


    /**
     * When it is visible, this is the only area that accepts taps on a playable, clickable ad (see
     * isTapInside). setViewVisibility shows and hides it.
     */
    protected View countdownView;


    protected int position;
    protected int canSkipTime;
    protected View extraView;

    protected int viewType = -1;


    public View getMainView() {
        return this.mainView;
    }


    /**
     * With no flag, the result is true for a screen wider than it is tall: 1920x1080 gives true,
     * while 1080x1920 or a square screen gives false.
     */
    public boolean isPlatformEnabled() {
        if (null != platformFlag) {
            return "1".equalsIgnoreCase(platformFlag);
        } else {
            return (DisplayUtils.measureWidth(AdSdkContext.getContext()) > DisplayUtils.measureHeight(AdSdkContext.getContext()));
        }
    }

    public ViewGroup getContainer() {
        return container;
    }

    protected boolean clickable;
    protected boolean playable;
    protected RenderCallback callback;

    protected ImageView closeButton;

    public void onTimeChanged(int position) {

    }

    /**
     * The callback gets event 4 with the current muted value, which openVoice does not change.
     * Voice values 0 and 2 show the closed-voice icon; any other value shows the open one.
     */
    public void updateVoice(int openVoice) {
        if (callback != null) callback.onRenderEvent(4, muted);
        if (topBar != null) {
            if (openVoice == 0 || openVoice == 2) {
                topBar.setIvAdVoiceSrc(R.drawable.mgmi_icon_ad_voice_close);
            } else {
                topBar.setIvAdVoiceSrc(R.drawable.mgmi_icon_ad_voice_open);
            }
        }
    }


    public abstract void createView(Context context);


    public void onReady() {

    }

    public void onDetach() {

    }

    public void onDestroy() {

    }

    public void onBindInfo(T spec) {

    }

    public void onBindStyle(T spec) {

    }


    public void onBindOverlay(T spec) {

    }

    public void setPosition(int pos) {
        position = pos;
    }

    public void onBindClickArea(T spec) {

    }


    public void bindClickListeners() {
        if (null != clickView) {
            // clickView reports only the view, with no position.
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != callback) {
                        callback.onViewClick(v);
                    }
                }
            });
        }


        if (null != mainView) {
            // A ContainerLayout main view reports tap coordinates, and a ClickPosition with the
            // tap point, the relative point and the main view's size is sent only when isTapInside
            // accepts the tap. Any other main view sends an empty ClickPosition.
            if (mainView instanceof ContainerLayout) {
                if (isClickEnabled()) {
                    ((ContainerLayout) mainView).setTapclickListener(new ContainerLayout.ContainerLayoutClickEvent() {
                        @Override
                        public void onClick(View view, float px, float py, float rx, float ry, float px3, float py3) {
                            if (null != callback && isTapInside(px, py)) {
                                callback.onViewClickAt(view, new ClickPosition(px, py, rx, ry, mainView.getWidth(), mainView.getHeight()));
                            }
                        }
                    });
                }
            } else {
                if (isClickEnabled()) {
                    mainView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != callback) {
                                callback.onViewClickAt(v, new ClickPosition());
                            }
                        }
                    });
                }

            }
        }

        if (null != closeButton) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != callback) {
                        callback.onClose();
                    }
                }
            });
        }
        // onReady runs only after every listener is in place.
        onReady();
    }


    /**
     * The ad is stored before createView so the view code can read it, and listeners are bound
     * after it because they need the views it builds.
     */
    public void attach(Context context, T ad) {
        this.ad = ad;
        createView(context);
        bindClickListeners();
    }


    public void bindData(T spec) {
        this.onBindInfo(spec);
        this.onBindStyle(spec);
        this.onBindOverlay(spec);
    }


    /**
     * The playable and click-area flags are computed before bindData, so the info, style and
     * overlay hooks see them.
     */
    public void bind(T data) {
        this.ad = data;
        this.onCheckPlayable(ad);
        this.onBindClickArea(this.ad);
        this.bindData(this.ad);
    }

    public void setCanSkipTime(int time) {
        System.out.println("setCanSkipTime "+time);
        canSkipTime = time;
    }

    public void setCallback(RenderCallback cb) {
        this.callback = cb;
    }

    /**
     * Any tap counts when the ad is not playable or not clickable. Otherwise a tap counts only
     * inside a visible countdownView, and never when that view is null or hidden.
     */
    public boolean isTapInside(float px, float py) {
        if (!playable || !clickable) {
            return true;
        }
        if (null != countdownView && countdownView.getVisibility() == View.VISIBLE) {
            return ViewUtil.isTouchInside(countdownView, px, py);
        } else {
            return false;
        }

    }


    public void onCheckPlayable(T spec) {

    }


    public void setPlatformFlag(String flag) {
        this.platformFlag = flag;
    }


    public void onCountdown(int left) {

    }

    /**
     * Mode 0 hides countdownView, mode 1 shows it, and any other mode applies the given visibility
     * value.
     */
    public void setViewVisibility(int mode, int visibility) {
        if (mode == 0) {
            ViewUtil.setVisibility(countdownView, View.GONE);
        } else if (mode == 1) {
            ViewUtil.setVisibility(countdownView, View.VISIBLE);
        } else {
            ViewUtil.setVisibility(countdownView, visibility);
        }
    }


    public void setCloseButtonVisible(boolean visible) {
        if (null == closeButton) {
            return;
        }
        if (visible) {
            ViewUtil.setVisibility(this.closeButton, View.VISIBLE);
        } else {
            ViewUtil.setVisibility(this.closeButton, View.GONE);
        }
    }

}
