/*
 * Builds and sizes the on-screen view for one banner ad, choosing among several layouts by a
 * numeric style that adStyleTemp derives from the ad's current static resource. createView must
 * run first: it sets style, mainView, container and the text, icon and button fields that every
 * later call reads. After it, bindAd/bindAdLog fill the ad label, onBindStyle/bindVideoClick fill
 * the call-to-action text, and bindStaticResource resizes the media views through adjustViewSize.
 * A main-looper Handler and an ObjectAnimator drive a delayed highlight of the detail text,
 * started by scheduleHighlight and stopped by resetHighlight. Ad-icon taps open a FeedPopup whose
 * confirmation is reported to clickHandler.
 */
package com.cyvenor.adv.render.banner;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.renvivel.mgutil.ClickPosition;
import com.renvivel.mgutil.DensityUtils;
import com.renvivel.mgutil.ViewUtil;
import com.renvivel.viewgroup.dynamicview.ContainerLayout;
import com.renvivel.viewgroup.widget.FeedPopup;
import com.renvivel.viewgroup.widget.PopupWindowBase;
import com.teltenix.R;
import com.teltenix.ads.api.AdSdkContext;
import com.teltenix.ads.api.support.AdSourceChecks;
import com.teltenix.model.Clicks;
import com.teltenix.model.VASTAd;
import com.teltenix.model.VASTChannelAd;
import com.teltenix.platform.view.ViewGroup.widget.ProgressWheel;
import com.teltenix.config.DeviceInfo;
import com.cyvenor.adv.render.base.AdViewRender;

public class BannerAdRender extends AdViewRender {
    /**
     * Posted by scheduleHighlight and removed by resetHighlight; the handler below runs
     * highlightDetail for any message it receives, whatever its what code.
     */
    private static final int MSG_SHOW_HIGHLIGHT_TEXT = 1;

    private View exBottomBar;
    private TextView detailButton;
    private ProgressWheel progressWheel;
    private ImageView playButton;
    private TextView wifiNoticeText;
    private FeedPopup popup;
    protected ImageView voiceButton;
    protected TextView detailText;
    protected ValueAnimator highlightAnimator;
    private View adIconView;
    private TextView descText;
    private TextView titleText;
    private TextView subtitleText;
    /**
     * Stays -1 until createView stores the result of adStyleTemp here; createView,
     * bindStaticResource and adjustViewSize all branch on this value, and -1 matches no layout
     * branch.
     */
    protected int style = -1;
    /**
     * Set true only by the style 14 branch of createView and by createVideo16View, when the title
     * or the description is non-empty; bindAdLog hides descText whenever this is false, so for
     * every other style the ad label ends up hidden.
     */
    boolean hasContent = false;
    /**
     * Bound to the main looper, so highlightDetail always runs on the UI thread, even when
     * scheduleHighlight is called from another thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            highlightDetail();
        }
    };

    /**
     * Maps the current static resource to a style code. A missing resource or empty URL gives -1.
     * A resource type that "text/html" ends with gives -2. An ad with no title gives 1 unless its
     * style is "12" or "14". Otherwise each known style string maps to the same number, any other
     * non-empty string to 1, and a null or empty style to -1. Examples: no title with a null style
     * gives 1; a title with style "6" gives 1; a title with a null style gives -1.
     */
    private static int adStyleTemp(VASTAd ad) {
        if (ad != null && ad.getCurrentStaticResource() != null && ad.getCurrentStaticResource().getUrl() != null && !TextUtils.isEmpty(ad.getCurrentStaticResource().getUrl())) {
            String type = ad.getCurrentStaticResource().getType();
            // The receiver here is the literal, so both "text/html" and a bare "html" type take
            // the -2 branch.
            if (type != null && "text/html".endsWith(type)) {
                return -2;
            } else {
                String style = ad.getCurrentStaticResource().getStyle();
                // Styles "12" and "14" are checked case-insensitively here but case-sensitively in
                // the chain below.
                if ((ad.getTitle() == null || TextUtils.isEmpty(ad.getTitle())) && !"12".equalsIgnoreCase(style) && !"14".equalsIgnoreCase(style)) {
                    return 1;
                } else {
                    if (style != null && !TextUtils.isEmpty(style)) {
                        if ("0".equals(style)) {
                            return 0;
                        } else if ("1".equals(style)) {
                            return 1;
                        } else if ("2".equals(style)) {
                            return 2;
                        } else if ("3".equals(style)) {
                            return 3;
                        } else if ("4".equals(style)) {
                            return 4;
                        } else if ("5".equals(style)) {
                            return 5;
                        } else if ("12".equals(style)) {
                            return 12;
                        } else if ("14".equals(style)) {
                            return 14;
                        } else if ("7".equals(style)) {
                            return 7;
                        } else if ("9".equals(style)) {
                            return 9;
                        } else if ("16".equals(style)) {
                            return 16;
                        } else {
                            return 1;
                        }
                    } else {
                        return -1;
                    }
                }
            }
        } else {
            return -1;
        }
    }

    /**
     * Caps the title's line count and always hides the subtitle, whatever text it holds;
     * createLargeIconView calls it after bindTitleAndDesc, so it overrides the subtitle visibility
     * that bindTextFields just set.
     */
    private void setTitleMaxLines(int maxLines) {
        if (titleText != null) {
            titleText.setMaxLines(maxLines);
        }
        if (subtitleText != null) {
            ViewUtil.setVisibility(subtitleText, View.GONE);
        }
    }

    /**
     * Fades the detail text background from alpha 0x10 to full opacity in the same orange over
     * 1000 ms, in a single pass. The animator is kept in a field so that resetHighlight and
     * scheduleHighlight can cancel it.
     */
    private void highlightDetail() {
        if (detailText != null) {
            detailText.setBackgroundColor(Color.parseColor("#10FF4500"));
            highlightAnimator = ObjectAnimator.ofInt(detailText, "backgroundColor",
                    0x10FF4500, 0x80FF4500, 0xCCFF4500, 0xE6FF4500, 0xFFFF4500);
            highlightAnimator.setDuration(1000);
            highlightAnimator.setEvaluator(new ArgbEvaluator());
            highlightAnimator.setRepeatCount(0);
            highlightAnimator.setRepeatMode(ValueAnimator.REVERSE);
            highlightAnimator.start();
        }
    }

    @Override
    public void onBindStyle(Object o) {
        bindVideoClick((VASTChannelAd) o);
    }

    @Override
    public boolean isClickEnabled() {
        // False for ads that AdSourceChecks.isYlhOrToutiaoAd accepts; createView then leaves the
        // style 12 tap areas without a click listener.
        return !AdSourceChecks.isYlhOrToutiaoAd((VASTAd) ad);
    }

    /**
     * Clearing the field makes a second call a no-op and lets showPopup create a fresh popup next
     * time.
     */
    public void dismissPopup() {
        PopupWindowBase popupWindow = popup;
        if (popupWindow != null) {
            popupWindow.dismiss();
            popup = null;
        }
    }

    @Override
    public void onBindInfo(Object o) {
        bindAdLog((VASTChannelAd) o);
    }

    /**
     * Runs the base binding first, then the ad label. The label shows only when hasContent is true
     * and the ad flags isShowAdLog. Its text is the prefix string plus the ad origin, or the
     * generic ad string when the origin is empty. Every other path hides descText.
     */
    public void bindAdLog(VASTChannelAd ad) {
        super.onBindInfo(ad);
        if (hasContent) {
            if (ad != null && ad.isShowAdLog()) {
                ViewUtil.setVisibility(descText, View.VISIBLE);
                if (!TextUtils.isEmpty(ad.getAdOrigin())) {
                    if (descText != null) {
                        descText.setText(descText.getContext().getString(R.string.mgmi_template_ad_count_pre) + ad.getAdOrigin());
                    }
                } else {
                    if (descText != null) {
                        descText.setText(descText.getContext().getString(R.string.mgmi_template_ad));
                    }
                }
                return;
            }
            ViewUtil.setVisibility(descText, View.GONE);
            return;
        }
        ViewUtil.setVisibility(descText, View.GONE);
    }

    @Override
    public void createView(Context context) {
        // The cast assumes the bound ad is a VASTChannelAd; a plain VASTAd throws here.
        VASTAd vastAd = (VASTChannelAd) ad;
        style = adStyleTemp(vastAd);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (style == -2) {
            mainView = inflater.inflate(R.layout.mgmi_banner_style_h5, null);
            container = (ViewGroup) mainView.findViewById(R.id.banner_webview);
        } else if (style == 7) {
            // createFeedVideoView assigns mainView and container itself.
            createFeedVideoView(inflater, vastAd, isPlatformEnabled());
        } else if (style == 12) {
            // The style 12 root is cast to ContainerLayout, so the layout's root must be one;
            // bindTextAndIcon below relies on the same cast.
            mainView = inflater.inflate(R.layout.mgmi_ad_style_h51, null);
            ((ContainerLayout) mainView).setVibilityListener(new ContainerLayout.OnVibilityListener() {
                @Override
                public void onVisibility(boolean visible) {
                }
            });
            voiceButton = (ImageView) mainView.findViewById(R.id.ad_h5_video_adVoice);
            container = (ViewGroup) mainView.findViewById(R.id.ad_h5_webview);
            descText = (TextView) mainView.findViewById(R.id.mgmi_ad_h5_dec);
            titleText = (TextView) mainView.findViewById(R.id.ad_h5_tvTitle);
            subtitleText = (TextView) mainView.findViewById(R.id.ad_h5_subTvTitle);
            View area = mainView.findViewById(R.id.ad_h5_area);
            // ContainerLayout reports three x/y pairs per tap, and they are forwarded unchanged as
            // a ClickPosition. The listener is attached only when isClickable allows it.
            if (area instanceof ContainerLayout && isClickEnabled()) {
                ((ContainerLayout) area).setTapclickListener(new ContainerLayout.ContainerLayoutClickEvent() {
                    @Override
                    public void onClick(View view, float x1, float y1, float x2, float y2, float x3, float y3) {
                        if (callback != null) {
                            callback.onViewClickAt(view, new ClickPosition(x1, y1, x2, y2, x3, y3));
                        }
                    }
                });
            }
            // Must be assigned before bindTextAndIcon runs, because that method shows or hides
            // exBottomBar depending on whether any text exists.
            exBottomBar = mainView.findViewById(R.id.ex_bottom_bar);
            if (exBottomBar instanceof ContainerLayout && isClickEnabled()) {
                ((ContainerLayout) exBottomBar).setTapclickListener(new ContainerLayout.ContainerLayoutClickEvent() {
                    @Override
                    public void onClick(View view, float x1, float y1, float x2, float y2, float x3, float y3) {
                        if (callback != null) {
                            callback.onViewClickAt(view, new ClickPosition(x1, y1, x2, y2, x3, y3));
                        }
                    }
                });
            }
            detailButton = (TextView) mainView.findViewById(R.id.buttonDetail);
            // bindTextAndIcon looks up R.id.tvTitle and stores the result in titleText, replacing
            // the view found above.
            bindTextAndIcon(vastAd, (ContainerLayout) mainView);
        } else if (style == 14) {
            // Style 14: an image with title, second title and a detail text that can be
            // highlighted.
            mainView = inflater.inflate(R.layout.mgmi_banner_style_image_14, null);
            ((ContainerLayout) mainView).setVibilityListener(new ContainerLayout.OnVibilityListener() {
                @Override
                public void onVisibility(boolean visible) {
                    // Hiding the view cancels the highlight animation and any pending highlight
                    // message, so neither continues while the ad is off screen.
                    if (!visible) {
                        resetHighlight();
                    }
                }
            });
            container = (ViewGroup) mainView.findViewById(R.id.image_container);
            adIconView = mainView.findViewById(R.id.righttvAdIcon);
            // The icon starts hidden here, yet it still receives the popup click listener at the
            // end of createView.
            adIconView.setVisibility(View.GONE);
            titleText = (TextView) mainView.findViewById(R.id.tvTitle);
            detailText = (TextView) mainView.findViewById(R.id.tvOpenAdDetail);
            if (titleText != null && vastAd.getTitle() != null && !TextUtils.isEmpty(vastAd.getTitle())) {
                // Enables the ad label in bindAdLog; the second title below sets it the same way.
                hasContent = true;
                titleText.setText(vastAd.getTitle());
                ViewUtil.setVisibility(titleText, View.VISIBLE);
            }
            TextView secondTitle = (TextView) mainView.findViewById(R.id.tvTitle2);
            if (secondTitle != null && vastAd.getDiscription() != null && !TextUtils.isEmpty(vastAd.getDiscription())) {
                hasContent = true;
                secondTitle.setText(vastAd.getDiscription());
                ViewUtil.setVisibility(secondTitle, View.VISIBLE);
            }
        } else if (style == 16) {
            createVideo16View(inflater, vastAd, isPlatformEnabled());
        } else if (style == 0) {
            mainView = inflater.inflate(R.layout.mgmi_banner_style_imagetext, null);
            container = (ViewGroup) mainView.findViewById(R.id.style_ad_ivImage);
            // Runs before detailButton is looked up, and with exBottomBar still null for this
            // style.
            bindTextAndIcon(vastAd, (ContainerLayout) mainView);
            detailButton = (TextView) mainView.findViewById(R.id.buttonDetail);
        } else if (style == 1) {
            mainView = inflater.inflate(R.layout.mgmi_banner_style_image, null);
            container = (ViewGroup) mainView.findViewById(R.id.image_container);
            descText = (TextView) mainView.findViewById(R.id.mgmi_ad_h5_dec);
            adIconView = mainView.findViewById(R.id.tvAdIcon);
        } else if (style == 2 || style == 3) {
            // Styles 2 and 3 share all binding and differ only in the inflated layout.
            ContainerLayout layout = (ContainerLayout) inflater.inflate(style == 2
                    ? R.layout.mgmi_banner_style_imagetexthorizotal_sample
                    : R.layout.mgmi_banner_style_imagetexthorizotal, null);
            mainView = layout;
            container = (ViewGroup) layout.findViewById(R.id.style_imagetexthorizotal_ivImage);
            titleText = (TextView) layout.findViewById(R.id.tvTitle1);
            if (titleText != null && vastAd.getTitle() != null && !TextUtils.isEmpty(vastAd.getTitle())) {
                titleText.setText(vastAd.getTitle());
                ViewUtil.setVisibility(titleText, View.VISIBLE);
            }
            TextView secondTitle = (TextView) layout.findViewById(R.id.tvTitle2);
            if (secondTitle != null && vastAd.getDiscription() != null && !TextUtils.isEmpty(vastAd.getDiscription())) {
                secondTitle.setText(vastAd.getDiscription());
                ViewUtil.setVisibility(secondTitle, View.VISIBLE);
            }
            TextView originText = (TextView) layout.findViewById(R.id.adOrigin);
            if (originText != null && vastAd.getAdOrigin() != null && !TextUtils.isEmpty(vastAd.getAdOrigin())) {
                originText.setText(vastAd.getAdOrigin());
                ViewUtil.setVisibility(originText, View.VISIBLE);
            }
            adIconView = layout.findViewById(R.id.tvAdIcon);
            // Shows or hides the R.id.mgadlog view according to the ad's isShowAdLog flag.
            setLogVisibility(vastAd, layout, R.id.mgadlog);
        } else if (style == 4) {
            mainView = inflater.inflate(R.layout.mgmi_banner_style_imagetextup, null);
            container = (ViewGroup) mainView.findViewById(R.id.style_imagetext_ivImageup);
            titleText = (TextView) mainView.findViewById(R.id.tvTitle);
            if (titleText != null && vastAd.getTitle() != null && !TextUtils.isEmpty(vastAd.getTitle())) {
                titleText.setText(vastAd.getTitle());
            }
            adIconView = mainView.findViewById(R.id.tvAdIcon);
        } else if (style == 5) {
            createLargeIconView(inflater, vastAd);
        }
        // The view that clickView refers to is detailButton when the style has one, otherwise
        // detailText, which stays null for styles such as 1, 2 and 4.
        if (detailButton != null) {
            clickView = detailButton;
        } else {
            clickView = detailText;
        }
        // Tapping the ad icon opens the feedback popup anchored on that icon.
        if (adIconView != null) {
            adIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopup(adIconView);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps the popup window from staying on screen after the view is
        // recycled.
        dismissPopup();
    }

    /**
     * Passes expandTitle as true, so a title without a description may use two lines.
     */
    private void bindTitleAndDesc(VASTAd ad) {
        bindTextFields(ad, true);
    }

    /**
     * Builds the style 16 video layout. It stores the play button, progress wheel, Wi-Fi notice
     * and detail views, then sets the call-to-action from the resource's video click and sets the
     * title and description. hasContent becomes true when either text is non-empty. mainView is
     * assigned only at the end, so the method works on the local view throughout.
     */
    private void createVideo16View(LayoutInflater inflater, VASTAd ad, boolean platformEnabled) {
        View view = (ContainerLayout) inflater.inflate(R.layout.mgmi_banner_style_video_16, null);
        container = (ViewGroup) view.findViewById(R.id.videoarea);
        playButton = (ImageView) view.findViewById(R.id.playbutton);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        progressWheel = (ProgressWheel) view.findViewById(R.id.progressWheel);
        wifiNoticeText = (TextView) view.findViewById(R.id.mgmi_feed_wifi_notice);
        detailText = (TextView) view.findViewById(R.id.buttonDetail);
        View detailParent = view.findViewById(R.id.buttonDetail_parent);
        ImageView detailIcon = (ImageView) view.findViewById(R.id.imgv_buttonDetail);
        // With no video click on the resource, the detail views keep their layout defaults.
        if (ad.getCurrentStaticResource() != null && ad.getCurrentStaticResource().getVideoClick() != null) {
            Clicks videoClick = ad.getCurrentStaticResource().getVideoClick();
            CharSequence clickText = ad.getCurrentStaticResource().getVideoClick().getClickText(view.getContext());
            if (detailText != null && !TextUtils.isEmpty(clickText)) {
                detailText.setText(clickText);
                // Download-type clicks change the icon: file downloads get the detail icon and
                // other downloads the down icon, while non-download clicks keep the layout's icon.
                if (videoClick.isDonwloadType(view.getContext())) {
                    if (videoClick.isFileDownload(view.getContext())) {
                        detailIcon.setImageResource(R.drawable.icon_immer_detail);
                    } else {
                        detailIcon.setImageResource(R.drawable.icon_immer_down);
                    }
                }
                ViewUtil.setVisibility(detailParent, View.VISIBLE);
            } else {
                ViewUtil.setVisibility(detailParent, View.GONE);
                ViewUtil.setVisibility(detailText, View.GONE);
            }
        }
        titleText = (TextView) view.findViewById(R.id.tvTitle);
        subtitleText = (TextView) view.findViewById(R.id.tvTitle2);
        // Clicks on the bottom bar carry a ClickPosition built with no coordinates.
        View bottomBar = view.findViewById(R.id.bottom_bar);
        if (bottomBar != null) {
            bottomBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onViewClickAt(v, new ClickPosition());
                    }
                }
            });
        }
        // TextUtils.isEmpty treats null as empty, so a null title leaves the title view and
        // hasContent untouched.
        if (!TextUtils.isEmpty(ad.getTitle())) {
            hasContent = true;
            if (titleText != null) {
                titleText.setText(ad.getTitle());
            }
        }
        if (!TextUtils.isEmpty(ad.getDiscription())) {
            hasContent = true;
            if (subtitleText != null) {
                subtitleText.setText(ad.getDiscription());
            }
            ViewUtil.setVisibility(subtitleText, View.VISIBLE);
        } else {
            ViewUtil.setVisibility(subtitleText, View.GONE);
        }
        mainView = view;
    }

    /**
     * Restores the plain background, cancels any running animation and drops a pending highlight
     * message. Each step checks for null or is a no-op, so it can run when nothing is scheduled.
     */
    public void resetHighlight() {
        if (detailText != null) {
            detailText.setBackgroundColor(Color.parseColor("#191A1B"));
        }
        if (highlightAnimator != null) {
            highlightAnimator.cancel();
        }
        handler.removeMessages(MSG_SHOW_HIGHLIGHT_TEXT);
    }

    /**
     * Cancels a running animation and queues a highlight one second later. Earlier queued messages
     * are not removed, so two calls queue two highlights, until resetHighlight clears them.
     */
    public void scheduleHighlight() {
        if (detailText == null) return;
        if (highlightAnimator != null) {
            highlightAnimator.cancel();
        }
        handler.sendEmptyMessageDelayed(MSG_SHOW_HIGHLIGHT_TEXT, 1000);
    }

    /**
     * Always sizes container first. Styles 2, 3 and 5 then also size mainView, and style 4 and the
     * styles listed in the first test size container again. For example, style 1 runs
     * adjustViewSize on container twice and gets the same result both times.
     */
    public void bindStaticResource(VASTAd ad) {
        adjustViewSize(container, ad);
        if (style != -2 && style != 7 && style != 12 && style != 14 && style != 16
                && style != 0 && style != 1) {
            if (style == 2 || style == 3) {
                adjustViewSize(mainView, ad);
            } else if (style == 4) {
                adjustViewSize(container, ad);
            } else if (style == 5) {
                adjustViewSize(mainView, ad);
            }
        } else {
            adjustViewSize(container, ad);
        }
    }

    /**
     * Fills the title and subtitle. When both are empty it hides the texts, the bottom-left area
     * and exBottomBar and shows the ad icon. Otherwise it hides the icon and shows exBottomBar.
     * The icon and the bottom-left area both open the feedback popup. Returns early on a null ad
     * or layout.
     */
    private void bindTextAndIcon(VASTAd ad, ContainerLayout mLayout) {
        if (ad == null || mLayout == null) {
            return;
        }
        titleText = (TextView) mLayout.findViewById(R.id.tvTitle);
        TextView subtitleView = (TextView) mLayout.findViewById(R.id.subTvTitle);
        final View adIcon = mLayout.findViewById(R.id.tvAdIcon);
        final View bottomLeft = mLayout.findViewById(R.id.ll_left_bottom);
        if (titleText != null && !TextUtils.isEmpty(ad.getTitle())) {
            titleText.setText(ad.getTitle());
        }
        if (subtitleView != null && !TextUtils.isEmpty(ad.getDiscription())) {
            subtitleView.setText(ad.getDiscription());
            ViewUtil.setVisibility(subtitleView, View.VISIBLE);
        } else {
            ViewUtil.setVisibility(subtitleView, View.GONE);
        }
        if (TextUtils.isEmpty(ad.getTitle()) && TextUtils.isEmpty(ad.getDiscription())) {
            ViewUtil.setVisibility(titleText, View.GONE);
            ViewUtil.setVisibility(subtitleView, View.GONE);
            ViewUtil.setVisibility(adIcon, View.VISIBLE);
            ViewUtil.setVisibility(bottomLeft, View.GONE);
            ViewUtil.setVisibility(exBottomBar, View.GONE);
        } else {
            ViewUtil.setVisibility(adIcon, View.GONE);
            ViewUtil.setVisibility(exBottomBar, View.VISIBLE);
        }
        if (adIcon != null) {
            adIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(adIcon);
                }
            });
        }
        if (bottomLeft != null) {
            bottomLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(bottomLeft);
                }
            });
        }
    }

    /**
     * Runs the base style binding, then sets the call-to-action from the resource's video click.
     * detailButton takes priority and is hidden when the text is empty. detailText is used only
     * when there is no button, and gets a trailing space. Nothing changes when mainView, the
     * resource or the video click is missing.
     */
    public void bindVideoClick(VASTChannelAd ad) {
        super.onBindStyle(ad);
        if (mainView != null && ad.getCurrentStaticResource() != null
                && ad.getCurrentStaticResource().getVideoClick() != null) {
            if (detailButton != null) {
                CharSequence clickText = ad.getCurrentStaticResource().getVideoClick().getClickText(mainView.getContext());
                if (!TextUtils.isEmpty(clickText)) {
                    detailButton.setText(clickText);
                    detailButton.setVisibility(View.VISIBLE);
                    return;
                }
                detailButton.setVisibility(View.GONE);
                return;
            }
            if (detailText != null) {
                CharSequence clickText = ad.getCurrentStaticResource().getVideoClick().getClickText(detailText.getContext());
                if (TextUtils.isEmpty(clickText)) {
                    ViewUtil.setVisibility(detailText, View.GONE);
                    return;
                }
                ViewUtil.setVisibility(detailText, View.VISIBLE);
                detailText.setText(clickText + " ");
            }
        }
    }

    /**
     * Style 5 layout. Here descText is the ad-origin view, and the subtitle ends up hidden by
     * setTitleMaxLines after bindTitleAndDesc fills it.
     */
    private void createLargeIconView(LayoutInflater inflater, VASTAd ad) {
        mainView = inflater.inflate(R.layout.mgmi_banner_style_image_large_icon, null);
        container = (ViewGroup) mainView.findViewById(R.id.style_ad_ivImage);
        titleText = (TextView) mainView.findViewById(R.id.tvTitle);
        subtitleText = (TextView) mainView.findViewById(R.id.subTvTitle);
        descText = (TextView) mainView.findViewById(R.id.adOrigin);
        adIconView = mainView.findViewById(R.id.tvAdIcon);
        detailButton = (TextView) mainView.findViewById(R.id.buttonDetail);
        bindTitleAndDesc(ad);
        setTitleMaxLines(2);
    }

    /**
     * Each view is shown only when its text is non-empty, and hidden otherwise. With expandTitle
     * set, a title without a description gets two lines.
     */
    private void bindTextFields(VASTAd ad, boolean expandTitle) {
        if (ad == null) {
            return;
        }
        if (descText != null) {
            if (!TextUtils.isEmpty(ad.getAdOrigin())) {
                descText.setVisibility(View.VISIBLE);
                descText.setText(ad.getAdOrigin());
            } else {
                descText.setVisibility(View.GONE);
            }
        }
        if (subtitleText != null) {
            if (!TextUtils.isEmpty(ad.getDiscription())) {
                subtitleText.setText(ad.getDiscription());
                ViewUtil.setVisibility(subtitleText, View.VISIBLE);
            } else {
                ViewUtil.setVisibility(subtitleText, View.GONE);
            }
        }
        if (titleText != null) {
            if (!TextUtils.isEmpty(ad.getTitle())) {
                ViewUtil.setVisibility(titleText, View.VISIBLE);
                titleText.setText(ad.getTitle());
                // without a description the title may use two lines
                if (expandTitle && TextUtils.isEmpty(ad.getDiscription())) {
                    titleText.setMaxLines(2);
                }
            } else {
                ViewUtil.setVisibility(titleText, View.GONE);
            }
        }
    }

    /**
     * Style 7 feed video layout. The bottom bar doubles as exBottomBar and forwards clicks without
     * coordinates. The layout is stored in mainView and also returned.
     */
    private ViewGroup createFeedVideoView(LayoutInflater inflater, VASTAd ad, boolean platformEnabled) {
        ContainerLayout layout = (ContainerLayout) inflater.inflate(R.layout.mgmi_banner_style_feedvideo, null);
        container = (ViewGroup) layout.findViewById(R.id.videoarea);
        playButton = (ImageView) layout.findViewById(R.id.playbutton);
        progressWheel = (ProgressWheel) layout.findViewById(R.id.progressWheel);
        wifiNoticeText = (TextView) layout.findViewById(R.id.mgmi_feed_wifi_notice);
        descText = (TextView) layout.findViewById(R.id.mgmi_ad_dec);
        detailButton = (TextView) layout.findViewById(R.id.buttonDetail);
        titleText = (TextView) layout.findViewById(R.id.tvTitle);
        subtitleText = (TextView) layout.findViewById(R.id.subTvTitle);
        View bottomBar = layout.findViewById(R.id.bottom_bar);
        exBottomBar = bottomBar;
        if (bottomBar != null) {
            bottomBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onViewClickAt(v, new ClickPosition());
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(ad.getTitle())) {
            if (titleText != null) {
                titleText.setText(ad.getTitle());
            }
        }
        adIconView = layout.findViewById(R.id.tvAdIcon);
        if (!TextUtils.isEmpty(ad.getDiscription())) {
            if (subtitleText != null) {
                subtitleText.setText(ad.getDiscription());
            }
            ViewUtil.setVisibility(subtitleText, View.VISIBLE);
        } else {
            ViewUtil.setVisibility(subtitleText, View.GONE);
        }
        mainView = layout;
        return layout;
    }

    /**
     * Computes the pixel width and height for displayView from the ad's display size in dp, the
     * resource's own size and a per-style aspect rule. Display sizes of -5 or -1 (and, for height
     * in some branches, -2) are not converted. Layout params are written only when both results
     * are non-zero. Nothing is done before createView has set mainView.
     */
    private void adjustViewSize(View displayView, VASTAd ad) {
        if (mainView == null) {
            return;
        }
        // Styles 7 and 12 use a 16:9 box.
        if (style == 7 || style == 12) {
            if (displayView == null || displayView.getLayoutParams() == null) {
                return;
            }
            int displayWidth = ad.getDisplayWdith();
            int width;
            // Without a usable display width, the measured mainView width is used, which is 0
            // before layout, so the shorter screen side stands in.
            if (displayWidth != -5 && displayWidth != -1) {
                width = DensityUtils.dpToPx(displayView.getContext(), displayWidth);
            } else {
                if (mainView != null) {
                    width = mainView.getWidth();
                } else {
                    width = getMinScreenSide();
                }
                if (width == 0) {
                    width = getMinScreenSide();
                }
            }
            int height = -2;
            int displayHeight = ad.getDisplayHeight();
            if (displayHeight != -2 && displayHeight != -5) {
                int propertyHeight = DensityUtils.dpToPx(displayView.getContext(), displayHeight);
                // Fits the 16:9 box inside the available width and propertyHeight. With width 1080
                // and propertyHeight 540, maxWidth is 960, so the result is 960x540. With width
                // 720, the height becomes 405.
                if (propertyHeight > 0) {
                    int maxWidth = (int) (propertyHeight * 16 / 9.0f);
                    if (width < maxWidth) {
                        propertyHeight = (int) (width * 9 / 16.0f);
                    } else {
                        width = maxWidth;
                    }
                    height = propertyHeight;
                }
            } else if (width > 0) {
                height = (int) (width * 9 / 16.0f);
            }
            if (height != 0 && width != 0) {
                displayView.getLayoutParams().width = width;
                displayView.getLayoutParams().height = height;
            }
            return;
        }
        // Styles 2 and 3 use the resource's own width/height ratio when both are positive, and
        // 738:206 otherwise.
        if (style == 2 || style == 3) {
            if (displayView == null || displayView.getLayoutParams() == null) {
                return;
            }
            int displayWidth = ad.getDisplayWdith();
            int width;
            if (displayWidth != -5 && displayWidth != -1) {
                width = DensityUtils.dpToPx(displayView.getContext(), displayWidth);
            } else {
                width = 0;
            }
            int displayHeight = ad.getDisplayHeight();
            int fitWidth = 0;
            int fitHeight;
            if (displayHeight != -5 && displayHeight != -1) {
                fitHeight = DensityUtils.dpToPx(displayView.getContext(), displayHeight);
                // Without a width, the width is derived from the display height; for example, a
                // 206 px height with no resource size gives a width of 738.
                if (width == 0) {
                    if (fitHeight <= 0) {
                        fitHeight = 0;
                    } else if (ad.getCurrentStaticResource().getHeight() > 0 && ad.getCurrentStaticResource().getWidth() > 0) {
                        fitWidth = (int) (fitHeight * 1.0f * ad.getCurrentStaticResource().getWidth() / ad.getCurrentStaticResource().getHeight());
                    } else {
                        fitWidth = (int) (fitHeight * 738.0f / 206.0f);
                    }
                } else if (width <= 0) {
                    fitHeight = 0;
                } else {
                    int scaledHeight = ad.getCurrentStaticResource().getHeight() > 0 && ad.getCurrentStaticResource().getWidth() > 0
                            ? (int) (width * 1.0f * ad.getCurrentStaticResource().getHeight() / ad.getCurrentStaticResource().getWidth())
                            : (int) (width * 206.0f / 738.0f);
                    // The width-derived height is kept when it fits under fitHeight or when
                    // fitHeight is not positive; for example, width 738 with no resource size and
                    // fitHeight 300 gives 738x206. Otherwise fitHeight stays and the width is
                    // recomputed from it at 738:206.
                    if (scaledHeight <= fitHeight || fitHeight <= 0) {
                        fitHeight = scaledHeight;
                        fitWidth = width;
                    } else {
                        fitWidth = (int) (fitHeight * 738.0f / 206.0f);
                    }
                }
            } else if (width <= 0) {
                fitHeight = 0;
            } else {
                if (ad.getCurrentStaticResource().getHeight() > 0 && ad.getCurrentStaticResource().getWidth() > 0) {
                    fitHeight = (int) (width * 1.0f * ad.getCurrentStaticResource().getHeight() / ad.getCurrentStaticResource().getWidth());
                } else {
                    fitHeight = (int) (width * 206.0f / 738.0f);
                }
                fitWidth = width;
            }
            // A missing or non-positive width with no display height leaves fitWidth at 0, so the
            // view keeps its layout size.
            if (fitWidth != 0 && fitHeight != 0) {
                displayView.getLayoutParams().width = fitWidth;
                displayView.getLayoutParams().height = fitHeight;
            }
            return;
        }
        // Style 5 sizes an icon box. Its height comes from the display height, else from half the
        // resource height in dp, else 64 dp; its width then follows at 16:9.
        if (style == 5) {
            int displayHeight = ad.getDisplayHeight();
            int iconHeight;
            if (displayHeight != -5 && displayHeight != -1) {
                iconHeight = DensityUtils.dpToPx(displayView.getContext(), displayHeight);
            } else if (displayView != null && displayView.getLayoutParams() != null && ad.getCurrentStaticResource() != null) {
                if (ad.getCurrentStaticResource().getHeight() > 0) {
                    iconHeight = DensityUtils.dpToPx(displayView.getContext(), ad.getCurrentStaticResource().getHeight() / 2);
                } else {
                    iconHeight = DensityUtils.dpToPx(displayView.getContext(), 64.0f);
                }
            } else {
                iconHeight = DensityUtils.dpToPx(displayView.getContext(), 64.0f);
            }
            int displayWidth = ad.getDisplayWdith();
            int iconWidth;
            int fitHeight = 0;
            if (displayWidth != -5 && displayWidth != -1) {
                iconWidth = DensityUtils.dpToPx(displayView.getContext(), displayWidth);
                if (iconWidth <= 0) {
                    iconWidth = 0;
                    fitHeight = -1;
                } else {
                    // Fits 16:9 inside the given width and height: width 320 with height 128 gives
                    // maxHeight 180, so the width shrinks to 227 and the height stays 128.
                    int maxHeight = (int) (iconWidth * 9 / 16.0f);
                    if (iconHeight < maxHeight) {
                        iconWidth = (int) (iconHeight * 16 / 9.0f);
                    } else {
                        iconHeight = maxHeight;
                    }
                    fitHeight = iconHeight;
                }
            } else if (iconHeight <= 0) {
                iconWidth = 0;
            } else {
                iconWidth = (int) (iconHeight * 16 / 9.0f);
                fitHeight = iconHeight;
            }
            if (fitHeight != 0 && iconWidth != 0) {
                displayView.getLayoutParams().width = iconWidth;
                displayView.getLayoutParams().height = fitHeight;
            }
            return;
        }
        // Only styles -2, 0, 1 and 4 reach the generic sizing below; any other style leaves the
        // view untouched.
        if (style != -2 && style != 0 && style != 1 && style != 4) {
            return;
        }
        if (displayView == null || displayView.getLayoutParams() == null) {
            return;
        }
        // fillWidth records that the width came from the measured view or the screen rather than
        // from the ad, so the width is not narrowed in the no-ratio branch below.
        boolean fillWidth = true;
        int height = 0;
        int displayWidth = ad.getDisplayWdith();
        int width;
        if (displayWidth != -5 && displayWidth != -1) {
            width = DensityUtils.dpToPx(displayView.getContext(), displayWidth);
            fillWidth = false;
        } else {
            if (mainView != null) {
                width = mainView.getWidth();
            } else {
                width = getMinScreenSide();
            }
            if (width == 0) {
                width = getMinScreenSide();
            }
        }
        int displayHeight = ad.getDisplayHeight();
        if (displayHeight != -5 && displayHeight != -2) {
            int propertyHeight = DensityUtils.dpToPx(displayView.getContext(), displayHeight);
            // The height follows the resource ratio and is capped at propertyHeight, with the
            // width shrunk to keep the ratio. For example, width 1080 with a 1000x300 resource
            // gives height 324; a 200 px cap then gives 666x200.
            if (ad.getCurrentStaticResource().getHeight() > 0 && ad.getCurrentStaticResource().getWidth() > 0) {
                height = (int) (width * 1.0f * ad.getCurrentStaticResource().getHeight() / ad.getCurrentStaticResource().getWidth());
                if (height > propertyHeight) {
                    width = (int) (propertyHeight * 1.0f * ad.getCurrentStaticResource().getWidth() / ad.getCurrentStaticResource().getHeight());
                    height = propertyHeight;
                }
            } else {
                int scaledHeight = (int) (width * 206.0f / 738.0f);
                // When the 738:206 height exceeds the cap, the height is capped at propertyHeight
                // and the width is narrowed to keep the ratio only when it came from the ad.
                if (scaledHeight > propertyHeight) {
                    if (!fillWidth) {
                        width = (int) (propertyHeight * 738.0f / 206.0f);
                    }
                    height = propertyHeight;
                } else {
                    height = scaledHeight;
                }
            }
        } else if (ad.getCurrentStaticResource().getHeight() > 0 && ad.getCurrentStaticResource().getWidth() > 0) {
            height = (int) (width * 1.0f * ad.getCurrentStaticResource().getHeight() / ad.getCurrentStaticResource().getWidth());
        } else {
            height = (int) (width * 206.0f / 738.0f);
        }
        // A zero width or height means no size could be derived, and the view keeps its layout
        // params.
        if (width != 0 && height != 0) {
            displayView.getLayoutParams().height = height;
            displayView.getLayoutParams().width = width;
        }
    }

    /**
     * Returns the shorter screen side, so the value is the same in portrait and landscape; a
     * 1080x2340 screen gives 1080.
     */
    public int getMinScreenSide() {
        int screenwdith = DeviceInfo.getScreenWidth();
        int screeneight = DeviceInfo.getScreenHeight();
        if (screenwdith > screeneight) {
            return screeneight;
        }
        return screenwdith;
    }

    /**
     * Any exception from the lookup or from reading the ad, such as a null ad, is printed and
     * ignored, and the logo keeps its layout visibility.
     */
    private void setLogVisibility(VASTAd ad, ViewGroup groupView, int logoId) {
        try {
            View adLogo = groupView.findViewById(logoId);
            if (adLogo != null) {
                if (ad.isShowAdLog()) {
                    adLogo.setVisibility(View.VISIBLE);
                } else {
                    adLogo.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates a new FeedPopup on each call, as wide as mainView's measured width, and shows it at
     * the anchor. Confirming feedback dismisses it, reports the ad through clickHandler.onAdEvent
     * and shows a short toast. Whether feedback is offered follows isPlatformEnabled. Nothing
     * happens while mainView is null.
     */
    public void showPopup(View anchor) {
        if (mainView != null) {
            popup = new FeedPopup(mainView.getContext(), new FeedPopup.FeedPopupListener() {
                @Override
                public void onFeedbackConfirmed() {
                    dismissPopup();
                    if (popup != null) {
                        popup = null;
                    }
                    if (callback != null) {
                        callback.onAdEvent(ad);
                    }
                    if (mainView != null) {
                        Toast.makeText(mainView.getContext(), mainView.getContext().getString(R.string.mgmi_banner_feed_pop), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public boolean isFeedbackAllowed() {
                    return isPlatformEnabled();
                }
            }, mainView.getMeasuredWidth());
            popup.setFocusable(true);
            popup.show(anchor);
            popup.update();
        }
    }
}
