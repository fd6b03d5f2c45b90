/*
 * Renders the boot ad view. createView inflates the layout and caches its title, skip, expand and
 * advertiser-label views. The onBind and onCheck overrides then cast their data to BootAdBean and
 * update the voice state, clickability, the playable flag or the label. Each countdown tick
 * rewrites the top bar's remaining seconds and shows the skip area, and only the first tick shows
 * or hides the alert title. createView casts the inherited ad and reads its data, so ad must
 * already hold a BootAdBean when it runs.
 */
package com.cyvenor.adv.render.boot;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivel.mgutil.ViewUtil;
import com.renvivel.viewgroup.dynamicview.ContainerLayout;
import com.teltenix.R;
import com.teltenix.ViewGroup.MgmiAdTopBar;
import com.teltenix.net.bean.BootAdBean;
import com.teltenix.net.bean.BootDataItem;
import com.cyvenor.ads.AdLog;
import com.cyvenor.adv.render.base.AdViewRender;

public class BootAdRender extends AdViewRender {

    /**
     * Latch set by the first updateTitle call, so the title is shown or hidden only once. Nothing
     * here resets it.
     */
    private boolean countdownStarted;
    protected ContainerLayout alertLayout;
    protected TextView titleView;
    private ImageView loadingView;
    protected FrameLayout skipLayout;
    protected RelativeLayout.LayoutParams skipLayoutParams;
    protected View expandView;
    protected TextView descView;
    protected View skipView;

    public void bindData(BootAdBean bind) {

    }
    /**
     * Runs on every countdown tick but acts only on the first. It shows alertLayout with the ad's
     * title when hasTitle is true, and hides it otherwise. The latch is set before the try and
     * exceptions are swallowed, so a first attempt that throws is not repeated.
     */
    public void updateTitle() {
        if (!countdownStarted) {
            countdownStarted = true;
            try {
                if (hasTitle()) {
                    ViewUtil.setVisibility(alertLayout, View.VISIBLE);
                    if (titleView != null) {
                        String title = ((BootAdBean) ad).data.title;
                        titleView.setText(title);
                    }
                } else {
                    ViewUtil.setVisibility(alertLayout, View.GONE);
                }
            } catch (Throwable ignore) {
            }
        }

    }

    /**
     * True only when ad is set, its data is present and data.title is neither null nor empty. The
     * cast assumes ad is a BootAdBean.
     */
    public boolean hasTitle() {
        return ad != null && ((BootAdBean) ad).data != null && !TextUtils.isEmpty(((BootAdBean) ad).data.title);
    }

    @Override
    public void onTimeChanged(int state) {
        // A non-negative viewType overrides the incoming state, and a negative viewType falls back
        // to state. Example: viewType -1 with state 2 gives type 2, and viewType 1 with state 2
        // gives type 1.
        int type = viewType >= 0 ? viewType : state;
        // muted follows the resolved type. It is true for type 0 or 1.
        muted = type == 0 || type == 1;
        // Nothing happens without a top bar, or when both viewType and state are negative.
        if (topBar != null && type >= 0) {
            // Only types 1 and 2 show the voice icon. updateVoice still runs for other
            // non-negative types: it reports muted but leaves the icon unchanged.
            if (type == 1 || type == 2) {
                topBar.setIvAdVoiceVisible(View.VISIBLE);
            } else {
                topBar.setIvAdVoiceVisible(View.GONE);
            }
            updateVoice(type);
        }
    }

    @Override
    public void onBindStyle(Object data) {
        bindData((BootAdBean) data);
    }

    @Override
    public void onBindOverlay(Object data) {
        BootAdBean bind = (BootAdBean) data;
        applyVoiceState(bind);
    }

    @Override
    public void onBindClickArea(Object data) {
        BootAdBean bind = (BootAdBean) data;
        applyClickArea(bind);
    }

    @Override
    public void onCheckPlayable(Object data) {
        BootAdBean bind = (BootAdBean) data;
        markLoaded(bind);
    }

    @Override
    public void onBindInfo(Object data) {
        BootAdBean bind = (BootAdBean) data;
        applyAdvertiser(bind);
    }

    @Override
    public void updateVoice(int type) {

        // Reports muted to the callback as render event 4 before picking the icon. Type 1 gets the
        // voice-closed drawable and type 2 the voice-open one; any other value keeps the current
        // icon.
        if (callback != null) {
            callback.onRenderEvent(4, muted);
        }
        if (topBar != null) {
            if (type == 1) {
                topBar.setIvAdVoiceSrc(R.drawable.mgmi_icon_ad_voice_close);
            } else if (type == 2) {
                topBar.setIvAdVoiceSrc(R.drawable.mgmi_icon_ad_voice_open);
            }
        }
    }


    @Override
    public void createView(Context context) {
        // Inflated without a parent, so mainView is not attached to any container here.
        mainView = LayoutInflater.from(context).inflate(R.layout.mgmi_boot_ad_view_new, null);
        alertLayout = mainView.findViewById(R.id.alertTitleLayout);
        // The alert layout also serves as the inherited countdownView.
        countdownView = alertLayout;
        titleView = mainView.findViewById(R.id.tv_alert);
        loadingView = mainView.findViewById(R.id.adloading);
        skipLayout = mainView.findViewById(R.id.layout_boot_skip);
        expandView = mainView.findViewById(R.id.view_skip_expand);
        descView = mainView.findViewById(R.id.mgmi_ad_dec);
        // Label rule: the advertiser name is formatted into mgmi_adform_dsc when present,
        // otherwise the generic player-ad string is used. hideLog is not checked at this point.
        if (((BootAdBean) ad).data != null && ((BootAdBean) ad).data.advertiser != null
                && !TextUtils.isEmpty(((BootAdBean) ad).data.advertiser)) {
            descView.setText(context.getResources().getString(R.string.mgmi_adform_dsc, ((BootAdBean) ad).data.advertiser));
        } else {
            descView.setText(context.getResources().getString(R.string.mgmi_player_ad));
        }
        // Decides whether the expand view is visible and which view becomes clickView.
        updateExpandView();

    }

    public void applyVoiceState(BootAdBean bind) {
        if(bind == null || bind.data == null)
            return;
        int voiceState = bind.data.voice_state;
        onTimeChanged(voiceState);
    }

    public void applyClickArea(BootAdBean bind) {
        if (bind == null || bind.data == null) {
            return;
        }
        BootDataItem dadata = bind.data;
        // Clickable only when clk_area is exactly 1. Any other value, including 0, turns clicks
        // off.
        this.clickable = dadata.clk_area == 1;

    }




    public void markLoaded(BootAdBean bind) {
        try {
            // Sets playable regardless of what bind holds.
            playable = true;
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }



    public void applyAdvertiser(BootAdBean bind) {
        // Does nothing until createView has set descView. When hideLog is 1, the label is hidden
        // and the method returns before any text is set. Otherwise the text is refreshed and the
        // label made visible.
        if(descView != null && bind != null) {
            BootDataItem dadata = bind.data;
            if(dadata != null && dadata.hideLog == 1) {
                ViewUtil.setVisibility(descView, View.GONE);
                return;
            }
            if (dadata != null && dadata.advertiser != null && !TextUtils.isEmpty(dadata.advertiser)) {
                descView.setText(descView.getContext().getResources().getString(R.string.mgmi_adform_dsc, bind.data.advertiser));
            } else {
                descView.setText(descView.getContext().getResources().getString(R.string.mgmi_player_ad));
            }
            ViewUtil.setVisibility(descView, View.VISIBLE);
        }
    }


    public void updateSkipLayout() {
        ViewUtil.setVisibility(descView, View.VISIBLE);
        // Two paths. If setSkipView supplied a view, it is moved from its current parent into
        // skipLayout and stripped of click handling, and skipLayout takes skipLayoutParams when
        // those are set. If not, the top bar (created on demand) is moved into skipLayout but
        // stays hidden until onCountdown shows it.
        if (skipView != null) {
            // A view that still has a parent cannot be added to another one, so the skip view is
            // detached first. The cast assumes that parent is a ViewGroup.
            ViewGroup parent = (ViewGroup) skipView.getParent();
            ViewUtil.removeView(parent,skipView );
            ViewUtil.addView(skipLayout, skipView);
            skipView.setOnClickListener(null);
            skipView.setClickable(false);
            if (skipLayoutParams != null){
                skipLayout.setLayoutParams(skipLayoutParams);
            }

        } else {
            if (mainView != null) {
                Context context = mainView.getContext();
                if (context != null) {
                    if (topBar == null) {
                        topBar = new MgmiAdTopBar(context);
                    }
                    ViewParent parent = topBar.getParent();
                    if (parent instanceof ViewGroup) {
                        ViewUtil.removeView((ViewGroup) parent,topBar);
                    }
                    ViewUtil.setVisibility(topBar, View.GONE);
                    ViewUtil.addView(skipLayout, topBar);
                }
            }
        }
    }

    /**
     * Call before updateSkipLayout, or the top-bar path is taken instead.
     */
    public void setSkipView(View skipView) {
        this.skipView = skipView;
    }

    public void updateExpandView() {

        // Skipped entirely when the layout has no expand view. A non-zero data.expand hides the
        // expand view and makes skipLayout the clickView. An expand value of 0, or missing data,
        // shows the expand view and makes it the clickView.
        if (expandView != null) {
            if (ad != null && ((BootAdBean) ad).data != null && ((BootAdBean) ad).data.expand != 0) {
                ViewUtil.setVisibility(expandView, View.GONE);
                clickView = skipLayout;
            } else {
                ViewUtil.setVisibility(expandView, View.VISIBLE);
                if (expandView != null) {
                    clickView = expandView;
                } else {
                    clickView = skipLayout;
                }
            }
        }
    }

    @Override
    public void onCountdown(int countdown) {
        // countdown arrives in milliseconds and is truncated to whole seconds, then subtracted
        // from position. Example: position 5 and countdown 2300 give realCount 2, so 3 is shown. A
        // countdown of 7000 would give -2, which is clamped to 0.
        int realCount = countdown / 1000;
        int showCount = position - realCount < 0 ? 0 : position - realCount;
        AdLog.i("BootRender updateTick   totalTime " + position + " - " + realCount + " = " + showCount);
        if (topBar != null) {
            topBar.setTvAdCountDownText(showCount + " ");
            // mainView is read here without a null check, so createView must have run whenever a
            // top bar exists.
            topBar.setTvAdSkipText(mainView.getContext().getString(R.string.mgmi_boot_ad_skip));
            topBar.setVisibility(View.VISIBLE);
        }
        if (skipLayout != null) {
            skipLayout.setVisibility(View.VISIBLE);
        }

        // Called on every tick, but the updateTitle latch means only the first call has an effect.
        updateTitle();
    }


}
