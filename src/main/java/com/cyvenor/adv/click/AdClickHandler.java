/*
 * Turns a tap on an ad into tracking reports and a navigation action, for either a VAST video ad
 * or a boot ad, depending on which object the constructor receives. handleClick routes to
 * handleVideoClick or handleBootClick. Each picks a click URL, sends click or show reports through
 * the AdReporter taken from NetManager, then tries openUrl for internal links before falling back
 * to openClickTarget or openBootTarget, which install APKs, open a browser or launch
 * CustomWebActivity. resolveUrl reduces a pipe-separated URL list to one URL and records its kind
 * in the shared urlType field, which handleBootClick reads straight after the call. For
 * VASTFloatAd, reports are postponed by getDelayRandTime through ThreadUtil.postDelayed.
 */
package com.cyvenor.adv.click;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivel.brower.CustomWebActivity;
import com.renvivel.download.AppInstaller;
import com.renvivel.mgutil.ActivityUtils;
import com.renvivel.mgutil.ClickHandler;
import com.renvivel.mgutil.ClickPosition;
import com.renvivel.mgutil.ClickUrlUtils;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.StringUtils;
import com.renvivel.mgutil.ThreadUtil;
import com.renvivel.mgutil.TraceReporter;
import com.renvivel.mgutil.UrlCleaner;
import com.teltenix.R;
import com.teltenix.ViewGroup.dialog.ConfirmDialog;
import com.teltenix.ads.api.AdConfirmListener;
import com.teltenix.ads.api.AdLogHelper;
import com.teltenix.ads.api.AdPlayerAdapter;
import com.teltenix.ads.api.AdSdkContext;
import com.teltenix.ads.api.AdTrackingManager;
import com.teltenix.ads.api.AwayAppType;
import com.teltenix.ads.api.render.AdWidgetInfo;
import com.teltenix.report.TrackingEventUtils;
import com.teltenix.report.ReportRecord;
import com.teltenix.report.AdReporter;
import com.teltenix.config.AdConfig;
import com.teltenix.model.Clicks;
import com.teltenix.model.VASTAd;
import com.teltenix.model.VASTFloatAd;
import com.teltenix.net.NetManager;
import com.teltenix.net.bean.BootAdBean;
import com.teltenix.net.bean.BootDataItem;
import com.teltenix.net.bean.BootEncTrace;
import com.teltenix.net.bean.CustomBootAdBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告点击处理。
 */
public class AdClickHandler {

    /**
     * 点击源类型。
     */
    private String source;

    /**
     * Set only when the constructor receives a VASTAd. At most one of vastAd and bootData is
     * non-null, and if the ad is neither type both stay null, so handleClick does nothing.
     */
    private VASTAd vastAd;
    /**
     * The VAST aid as a string, or an empty string for boot ads; buildReport copies it into
     * reports.
     */
    private String adId;
    private BootDataItem bootData;
    /**
     * Held weakly so the handler does not keep an Activity alive; getContext can therefore return
     * null at any time.
     */
    private WeakReference<Context> contextRef;
    /**
     * Starts as "0" and is overwritten by every resolveUrl call that gets a non-empty URL ("1" to
     * "4"); handleBootClick uses it as the report type, so it must be read right after resolveUrl.
     */
    private String urlType = "0";
    /**
     * Receives jump events for the host player; may stay null, and every use checks for that.
     */
    private AdPlayerAdapter adListener;
    private boolean hasClicked = false;

    /**
     * Looked up once at construction; when null, no click, show or boot report is sent, but
     * navigation still happens.
     */
    private AdReporter adDispatcher;
    /**
     * Recomputed on each video click. It decides between reportClick and reportShow, and getters
     * read its latest value.
     */
    private boolean isStaticResource = true;
    /**
     * Reset at the start of every resolveUrl call and filled only when a mini-program link's app
     * resolves on the device.
     */
    private String miniProgramUserName = null;
    private String miniProgramPath = null;
    /**
     * Makes the boot click report go out at most once per handler; it is reset when the click was
     * skipped, so a later real click can still report.
     */
    private boolean bootClickDone = false;

    /**
     * The ad type decides which click path handleClick takes later. The reporter is captured here,
     * so a reporter replaced in NetManager afterwards is not seen by this handler.
     */
    public AdClickHandler(WeakReference<Context> context, @NonNull Object ad, String source) {
        if (ad instanceof VASTAd) {
            this.vastAd = (VASTAd) ad;
            this.adId = String.valueOf(vastAd.getVastAid());
        } else if (ad instanceof BootAdBean) {
            this.bootData = ((BootAdBean) ad).data;
            this.adId = "";
        }

        this.contextRef = context;
        this.source = source;
        this.adDispatcher = NetManager.getInstance().getReporter();
    }

    /**
     * 处理视频广告点击
     *
     * @param container 广告容器view
     */
    public void handleVideoClick(View container, ClickPosition clickPosition) {
        // Runs first on every video click, before the click source is chosen or any report is
        // sent.
        AdTrackingManager.getInstance().updateTracking(vastAd);

        // Click source precedence: the current static resource's click, then the current media
        // file's, then the ad-level click. isStaticResource ends true only when the static
        // resource supplied it. For example, a static resource without a video click plus a media
        // file with one gives the media file's click and isStaticResource false.
        Clicks videoClicks = null;
        if (vastAd != null) {
            if (vastAd.getCurrentStaticResource() != null) {
                videoClicks = vastAd.getCurrentStaticResource().getVideoClick();
                isStaticResource = true;
            }

            if (videoClicks == null && vastAd.getCurrentMediaFile() != null) {
                isStaticResource = false;
                videoClicks = vastAd.getCurrentMediaFile().getVideoClick();
            }

            if (videoClicks == null) {
                isStaticResource = false;
                videoClicks = vastAd.getVideoClick();
            }
        }

        // Only a click with a click-through goes on to reporting and navigation; otherwise the
        // else branch sends a type "3" click report and opens nothing.
        if (videoClicks != null && videoClicks.getClickThrough() != null) {
            final Clicks clicks = videoClicks;
            // Called for its side effect on the Clicks object; the return value is discarded.
            videoClicks.getDeepLink(getContext());
            String clickUrl =videoClicks.getClickUrl();
           // A clk_macro of "1" makes the click position get appended to the URL that is opened.
           if (vastAd!=null&&"1".equalsIgnoreCase(vastAd.getClk_macro())){
               clickUrl = ClickUrlUtils.appendClickPosition(clickPosition, clickUrl);
           }

            final String external = videoClicks.getExternal();
            // A fresh id per click. It is used when the click position carries no id of its own,
            // and it is attached to the widget info passed to navigation.
            final String uuid = StringUtils.randomUuid();

            // An already-handled click position still gets reports, but navigation stops at the
            // early return below.
            boolean isDone = clickPosition != null && clickPosition.isHandled();

            if (adDispatcher != null) {
                int delay = 0;
                // Only float ads can postpone the report; for other ads delay stays 0 and the
                // report is sent inline.
                if (vastAd instanceof VASTFloatAd) {
                    delay = ((VASTFloatAd)vastAd).getDelayRandTime();
                }
                if (delay > 0) {
                    // The delayed task uses the isStaticResource value captured when it is
                    // scheduled, so a click arriving during the delay cannot change which report
                    // method it picks.
                    final boolean staticResource = isStaticResource;
                    ThreadUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ReportRecord report0 = new ReportRecord().setCategory("0");
                            report0.setClickPosition(clickPosition);
                            report0.setSource(source);
                            if (clickPosition != null) {
                                report0.setReportType(clicks.getDeepLinkReport())
                                        .setUuid(clickPosition.getUuid() != null ? clickPosition.getUuid() : uuid);
                            } else {
                                report0.setReportType(clicks.getDeepLinkReport())
                                        .setUuid(uuid);
                            }

                            // Reporting rule: skipped clicks send nothing; a static-resource click
                            // or a show_type outside 1..5 goes to reportClick; otherwise
                            // reportShow. For example, a media-file click with show_type 3 is sent
                            // with reportShow.
                            if(clickPosition!= null && clickPosition.isSkipped()){
                                 //如果跳过广告，则不上报

                            }else if (staticResource || vastAd.getShow_type() <= 0 || vastAd.getShow_type() > 5) {
                                adDispatcher.reportClick(vastAd, report0);
                            } else {
                                adDispatcher.reportShow(vastAd, report0);
                            }
                        }
                    }, delay);
                } else {
                    ReportRecord report0 = new ReportRecord().setCategory("0");
                    report0.setClickPosition(clickPosition);
                    report0.setSource(source);
                    if (clickPosition != null) {
                        report0.setReportType(videoClicks.getDeepLinkReport())
                                .setUuid(clickPosition.getUuid() != null ? clickPosition.getUuid() : uuid);
                    } else {
                        report0.setReportType(videoClicks.getDeepLinkReport())
                                .setUuid(uuid);
                    }
                    // Same rule as in the delayed branch, applied immediately.
                    if(clickPosition!= null && clickPosition.isSkipped()){
                        //如果跳过广告，则不上报

                    }else if (isStaticResource || vastAd.getShow_type() <= 0 || vastAd.getShow_type() > 5) {
                        adDispatcher.reportClick(vastAd, report0);
                    } else {
                        adDispatcher.reportShow(vastAd, report0);
                    }
                }
            }

            // Reports are already out at this point; only navigation is skipped for handled clicks
            // or an empty URL.
            if (isDone || TextUtils.isEmpty(clickUrl)) return;

            // In the old click mode, nothing is opened here; the host gets an event through
            // adListener and does the jump itself.
            if (!AdConfig.isNewClickMode()) {
                AdWidgetInfo info = new AdWidgetInfo("ADS_VIDEO_WIDGET")
                        .setClickUrl(clickUrl).setUuid(uuid);
                if (vastAd != null) {
                    AdLogHelper.logClickInfo(info, vastAd.isShowLandAdLog(), vastAd.getAdOrigin());
                }
                // A schemeNoticeConfirm of 1 marks the widget as needing a confirmation before
                // leaving the app.
                info.setAwayAppType(videoClicks.getSchemeNoticeConfirm() == 1 ? AwayAppType.AWAY_APP_TYPE_YES :
                        AwayAppType.AWAY_APP_TYPE_NO);
                AdPlayerAdapter.AdEventType eventType;
                // external "2" selects among half-screen events by full-screen state and an
                // adStyle of 5, "3" always gives JUMP_HARFSCREEN_SCHEMA, and any other value gives
                // JUMP_SCHEMA.
                if (external.equals("2")) {
                    if (adListener != null && adListener.isFullScreen()) {
                        //全屏
                        eventType = AdPlayerAdapter.AdEventType.LOAD_HARFSCREEN_SCHEMA;
                    } else {
                        if (vastAd != null && vastAd.getAdStyle() == 5) {
                            //明星广告
                            eventType = AdPlayerAdapter.AdEventType.JUMP_SHOWTIME_HARFSCREEN_SCHEMA;
                        } else {
                            eventType = AdPlayerAdapter.AdEventType.JUMP_HARFSCREEN_SCHEMA;
                        }
                    }
                } else if (external.equals("3")) {
                    eventType = AdPlayerAdapter.AdEventType.JUMP_HARFSCREEN_SCHEMA;
                } else {
                    eventType = AdPlayerAdapter.AdEventType.JUMP_SCHEMA;
                }
                if (adListener != null) {
                    adListener.onAdListener(eventType, info);
                }
                TraceReporter.reportTrace(videoClicks.getClickThrough(), vastAd.getTraceCheck());
            } else {
                // 外链/内部跳转判断顺序
                SourceKitLogger.d("fz", "onclick url=" + clickUrl);
                AdWidgetInfo info = new AdWidgetInfo("ADS_VIDEO_WIDGET")
                        .setClickUrl(clickUrl).setUuid(uuid);
                if (vastAd != null) {
                    AdLogHelper.logClickInfo(info, vastAd.isShowLandAdLog(), vastAd.getAdOrigin());
                }
                info.setAwayAppType(videoClicks.getSchemeNoticeConfirm() == 1 ? AwayAppType.AWAY_APP_TYPE_YES :
                        AwayAppType.AWAY_APP_TYPE_NO);
                // New click mode: openUrl handles internal links (possibly behind a leave dialog)
                // and returns true. Only when it returns false does openClickTarget open the URL.
                // The listener forwards to the confirmListener field, which is read when the
                // dialog button is pressed.
                if (!openUrl(clickUrl, videoClicks.getSchemeNoticeConfirm() == 1 ? true : false,
                        new AdConfirmListener() {
                            @Override
                            public void onCancel() {
                                if (confirmListener != null) {
                                    confirmListener.onCancel();
                                }
                            }

                            @Override
                            public void onConfirm() {
                                if (confirmListener != null) {
                                    confirmListener.onConfirm();
                                }
                            }
                        })) {
                    openClickTarget(external, clickUrl, videoClicks, info, clickPosition);
                } else {
                    TraceReporter.reportTrace(videoClicks.getClickThrough(), vastAd.getTraceCheck());
                }
            }
        } else {
            // No click-through exists: a type "3" click report is sent (after the float delay when
            // positive), unless the click was skipped. Any throwable is swallowed, so reporting
            // failures never reach the caller.
            if (vastAd != null) {
                try {
                    if( clickPosition!= null && clickPosition.isSkipped()){
                        //如果跳过广告，则不上报

                    }else if (adDispatcher != null) {
                        if (vastAd instanceof VASTFloatAd) {
                            int delay = ((VASTFloatAd)vastAd).getDelayRandTime();
                            if (delay > 0) {
                                ThreadUtil.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ReportRecord report3 = new ReportRecord();
                                        report3.setClickPosition(clickPosition);
                                        report3.setSource(source);
                                        report3.setReportType("3");
                                        adDispatcher.reportClick(vastAd, report3);
                                    }
                                }, delay);
                                // Leaves the method so the report is not sent twice; the delayed
                                // task sends it instead.
                                return;
                            }
                        }
                        ReportRecord report3 = new ReportRecord();
                        report3.setClickPosition(clickPosition);
                        report3.setSource(source);
                        report3.setReportType("3");
                        adDispatcher.reportClick(vastAd, report3);
                    }
                } catch (Throwable throwable) {

                }
            }
        }
    }

    /**
     * True only when install returned without throwing; a null context or any failure gives false,
     * which lets callers fall back to opening a link.
     */
    private boolean tryOpenApp(String uuid, String apkUrl) {
        boolean isDone = false;
        try {
            AppInstaller.getInstance(getContext()).install(uuid, apkUrl);
            isDone = true;
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        return isDone;
    }

    /**
     * 处理开屏广告点击
     *
     * @param container 广告容器view
     */
    public void handleBootClick(View container, ClickPosition clickPosition) {
        String pageUrl;
        // Navigation happens only when jumpKind is non-empty and not "0"; any other boot click
        // just sends a type "3" report from the else branch.
        if (bootData != null && (bootData.jumpKind != null && !TextUtils.isEmpty(bootData.jumpKind)) && !bootData.jumpKind.equals("0")) {
            ReportRecord report0 = new ReportRecord();
            AdTrackingManager.getInstance().updateTrackingFromBoot(bootData);
            report0.setSource(source);
            report0.setClickPosition(clickPosition);
            report0.setCategory("0");
            //解析数据
            pageUrl = bootData.pageUrl;
            // resolveUrl overwrites bootData.pageUrl in place and sets urlType, which the next
            // statement uses as the report type. The local pageUrl keeps the unresolved value for
            // trace reporting.
            bootData.pageUrl = resolveUrl(pageUrl);
            report0.setReportType(urlType);
            final CustomBootAdBean clickBean = new CustomBootAdBean();
            AdLogHelper.logClickInfo(clickBean, bootData.landAdLog != 0, bootData.advertiser);
            clickBean.setChildId(bootData.childId);
            clickBean.setJump_type(bootData.jump_type);
            clickBean.setJumpid(bootData.jumpId);
            clickBean.setJumpkind(bootData.jumpKind);
            //有配置webviewClickUrl，选用webviewClickUrl
            String webviewClickUrl = !TextUtils.isEmpty(bootData.webviewClickUrl) ? bootData.webviewClickUrl : bootData.pageUrl;
            //拼接点击参数
            boolean isClickResp = bootData != null && bootData !=null && "1".equalsIgnoreCase(bootData.clk_macro);
            clickBean.setPageUrl(isClickResp ? ClickUrlUtils.appendClickPosition(clickPosition, webviewClickUrl) : webviewClickUrl);
            clickBean.setJump_val(bootData.jump_val);
            clickBean.setTransfer(bootData.transfer);
            String uuid = null;
            // An id is created only for APK targets; it ties the report to the later install call.
            if (StringUtils.isApk(clickBean.getPageUrl())) {
                uuid = StringUtils.randomUuid();
                report0.setUuid(uuid);
            }
            if (!bootClickDone && adDispatcher != null ) {
                bootClickDone = true;
                // A skipped click reports nothing and clears the flag, so the next unskipped click
                // still reports once.
                if( clickPosition!= null && clickPosition.isSkipped()){
                    //如果跳过广告，则不上报
                    bootClickDone = false;
                }else{
                    if (bootData != null) {
                        BootEncTrace encTrace = bootData.enc;
                        if (encTrace != null) {
                            //新平台监测合并
                            List<String> mixClick = mergeClickUrls(bootData.click, encTrace.click);
                            bootData.click = mixClick;
                        }
                    }
                    adDispatcher.reportBoot(bootData, report0);
                }
            }

            // Internal links are opened here (possibly after a leave dialog). The trace uses the
            // original unresolved page URL, the listener gets JUMP_SCHEMA with a new empty bean,
            // and openBootTarget is not reached.
            if (openUrl(clickBean.getPageUrl(), bootData.confirm == 1 ? true : false, new AdConfirmListener() {
                @Override
                public void onCancel() {
                    if (confirmListener != null) {
                        confirmListener.onCancel();
                    }
                }

                @Override
                public void onConfirm() {
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }

                }
            })) {
                TraceReporter.reportTrace(pageUrl, bootData.trace);
                AdPlayerAdapter.AdEventType eventType = AdPlayerAdapter.AdEventType.JUMP_SCHEMA;
                if (adListener != null) {
                    adListener.onAdListener(eventType, new CustomBootAdBean());
                }
                return;
            }
            clickBean.setAwayAppType(bootData.confirm == 1 ? AwayAppType.AWAY_APP_TYPE_YES :
                    AwayAppType.AWAY_APP_TYPE_NO);
            // Receives the original pageUrl, which is used only for the trace report; the bean
            // carries the resolved target.
            openBootTarget(pageUrl, uuid, clickBean);
        } else {
            // The non-jump click still resolves the URL into bootData and sends a type "3" boot
            // report, but opens nothing.
            if (adDispatcher != null && bootData != null) {
                ReportRecord report1 = new ReportRecord();
                report1.setSource(source);
                report1.setClickPosition(clickPosition);
                AdTrackingManager.getInstance().updateTrackingFromBoot(bootData);
                //解析数据
                pageUrl = bootData.pageUrl;
                bootData.pageUrl = resolveUrl(pageUrl);
                report1.setReportType("3");
                adDispatcher.reportBoot(bootData, report1);
            }
        }
    }

    public void setAdListener(AdPlayerAdapter adListener) {
        this.adListener = adListener;
    }

    /**
     * Null when no reference was given or the referenced context has been collected.
     */
    @Nullable
    public Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    /**
     * Read when a confirm callback actually fires, so a value assigned after the click still takes
     * effect; getConfirmListener exposes it.
     */
    private AdConfirmListener confirmListener;

    /**
     * 处理点击事件
     *
     * @param container 广告容器view
     */
    public void handleClick(View container, ClickPosition clickPosition) {
        if (vastAd != null) {
            handleVideoClick(container, clickPosition);
        } else if(bootData !=null){
            handleBootClick(container, clickPosition);
        }
    }

    /**
     * Used only by the new click mode path after openUrl declined the URL. Any null among
     * external, URL or info stops it before anything is opened or traced.
     */
    private void openClickTarget(String external, String clickUrl, final Clicks clicks,
                                 final AdWidgetInfo info, final ClickPosition clickPosition) {
        if (external == null || clickUrl == null || info == null) {
            return;
        }

        if (AdConfig.isNewClickMode()) {
            // APK targets are installed rather than opened. With a confirmation required, the
            // dialog callback does the install, report and trace, and this method returns at once.
            // Without one, a successful install with a non-null clicks object reports, traces and
            // returns; a failed install falls through to opening the link.
            if (StringUtils.isApk(clickUrl)) {
                if (info.getAwayAppType() == AwayAppType.AWAY_APP_TYPE_YES) {
                    final String url = clickUrl;
                    showConfirmDialog(getContext(), R.string.mgmi_confirm_download, new ClickHandler.ClickCallback() {
                        @Override
                        public void onConfirm() {
                            final String uuid = info.getUuid();
                            // Static helpers are used to reach this handler's private methods from
                            // the anonymous callback.
                            if (tryOpenAppFor(AdClickHandler.this, uuid, url)) {
                                reportClickOn(AdClickHandler.this, getVastAd(AdClickHandler.this), clickPosition, clicks, uuid != null ? uuid : "");
                                if (clicks != null) {
                                    TraceReporter.reportTrace(clicks.getClickThrough(), getVastAd(AdClickHandler.this).getTraceCheck());
                                }
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    return;
                } else {
                    final String uuid = info.getUuid();
                    if (tryOpenApp(uuid, clickUrl)) {
                        reportClick(vastAd, clickPosition, clicks, uuid != null ? uuid : "");
                        if (clicks != null) {
                            TraceReporter.reportTrace(clicks.getClickThrough(), vastAd.getTraceCheck());
                            return;
                        }
                    }
                }
            }

            // external "1" opens the URL outside the app through openLink; any other value loads
            // the widget's click URL in CustomWebActivity. Failures are only printed.
            if ("1".equals(external)) {
                try {
                    ActivityUtils.openLink(getContext(), clickUrl);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    CustomWebActivity.start(getContext(), info.getClickUrl(), info.getUuid(), info.getAwayAppType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Traces the click-through after navigation, whichever way the URL was opened.
        if (clicks != null) {
            TraceReporter.reportTrace(clicks.getClickThrough(), vastAd.getTraceCheck());
        }
    }

    /**
     * Final step for boot clicks that openUrl did not handle. A null bean gives a JUMP_SCHEMA
     * event carrying null. Otherwise, when installing is allowed, an APK installs (on success,
     * isApkDown is set when a listener exists and the method returns early), a "browser" jump type
     * opens externally, and any other page loads in CustomWebActivity (none when resolveUrl found
     * no page, as for a deep link that no app takes). When installing is not
     * allowed, nothing is opened, but the trace and JUMP_SCHEMA event are still sent.
     */
    private void openBootTarget(String clickUrl, String uuid, CustomBootAdBean element) {
        AdPlayerAdapter.AdEventType eventType;
        if (element == null) {
            eventType = AdPlayerAdapter.AdEventType.JUMP_SCHEMA;
            if (adListener != null) {
                adListener.onAdListener(eventType, element);
            }
        } else {
            String pageUrl = element.getPageUrl();
            String jumpType = element.getJump_type();

            boolean allowInstall = AdConfig.isInstallAllowed();
            if (allowInstall) {
                if (StringUtils.isApk(pageUrl)) {
                    if (tryOpenApp(uuid, pageUrl)) {
                        eventType = AdPlayerAdapter.AdEventType.JUMP_SCHEMA;
                        if (adListener != null) {
                            element.isApkDown = true;
                            adListener.onAdListener(eventType, element);
                        }
                        return;
                    }
                }

                if ("browser".equals(jumpType)) {
                    try {
                        ActivityUtils.openLink(getContext(), pageUrl);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if (!TextUtils.isEmpty(pageUrl)) {
                    try {
                        CustomWebActivity.start(getContext(), element.getClickUrl(),
                                element.getUuid(), element.getAwayAppType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            TraceReporter.reportTrace(clickUrl, bootData.trace);

            eventType = AdPlayerAdapter.AdEventType.JUMP_SCHEMA;
            if (adListener != null) {
                adListener.onAdListener(eventType, element);
            }
        }
    }

    /**
     * Static bridge to the private reportClick, used by the download-confirmation callback.
     */
    public static void reportClickOn(AdClickHandler handler, VASTAd vastAd, ClickPosition clickPosition, Clicks clicks, String uuid) {
        handler.reportClick(vastAd, clickPosition, clicks, uuid);
    }

    /**
     * 根据广告类型解析URL
     */
    public String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        miniProgramUserName = null;
        miniProgramPath = null;
        String miniProgramUrl = null, webUrl = null, apkUrl = null, deepLinkUrl = null, marketUrl = null;
        // 解析点击Url
        String[] clickUrls = StringUtils.splitPipeList(url);
        if (clickUrls != null && clickUrls.length > 0) {
            for (int i = 0; i < clickUrls.length; i++) {
                String url1 = clickUrls[i];
                if (StringUtils.isMiniProgram(url1)) {
                    miniProgramUrl = url1;
                } else if (StringUtils.isApk(url1)) {
                    apkUrl = url1;
                } else if (StringUtils.isMarketLink(url1)) {
                    // Market links are collected only when isMyDevice returns true.
                    if (StringUtils.isMyDevice()) {
                        marketUrl = url1;
                    }
                } else if (StringUtils.isNotHttpUrl(url1)) {
                    webUrl = url1;
                } else {
                    deepLinkUrl = url1;
                }
            }

            if (miniProgramUrl != null) {
                String type = StringUtils.substringBetween(miniProgramUrl, "MiniProgram://", "?username");
                if (type == null) {
                    // 格式错误
                    miniProgramUrl = null;
                    miniProgramUserName = null;
                    miniProgramPath = null;
                } else {
                    String target = type + "://";
                    if (ActivityUtils.resolveViewIntent(AdSdkContext.getContext(), target) != null) {
                        // With a path present the user name ends at the first "&", so the user
                        // name is expected to come before the path.
                        if (miniProgramUrl.contains("path=")) {
                            miniProgramUserName = StringUtils.substringBetween(miniProgramUrl, "username=", "&");
                        } else {
                            miniProgramUserName = StringUtils.substringAfter(miniProgramUrl, "username=");
                        }

                        if (miniProgramUrl.contains("path=")) {
                            miniProgramPath = StringUtils.substringAfter(miniProgramUrl, "path=");
                        } else {
                            miniProgramPath = null;
                        }
                    } else {
                        // 小程序对应的应用不可用
                        miniProgramUrl = null;
                        miniProgramUserName = null;
                        miniProgramPath = null;
                    }
                }
            }

            // A non-HTTP link is kept only if some app resolves it. Otherwise a resolvable market
            // link takes its place, or it is dropped. When no such link exists, a resolvable
            // market link fills the slot.
            if (webUrl != null) {
                if (ActivityUtils.resolveViewIntent(AdSdkContext.getContext(), webUrl) == null) {
                    if (!TextUtils.isEmpty(marketUrl)) {
                        // 应用商店协议是否支持
                        if (ActivityUtils.resolveViewIntent(AdSdkContext.getContext(), marketUrl) != null) {
                            webUrl = marketUrl;
                        } else {
                            webUrl = null;
                        }
                    } else {
                        webUrl = null;
                    }
                }
            } else {
                // 网页deepLink连接为空, 若应用商店可用，使用应用商店
                if (marketUrl != null) {
                    if (ActivityUtils.resolveViewIntent(AdSdkContext.getContext(), marketUrl) != null) {
                        webUrl = marketUrl;
                    }
                }
            }
        }

        url = null;
        if (!TextUtils.isEmpty(miniProgramUrl) && miniProgramUserName != null) {
            urlType = "4";
            url = miniProgramUrl;
        } else if (!TextUtils.isEmpty(webUrl)) {
            urlType = "1";
            url = webUrl;
        } else if (!TextUtils.isEmpty(apkUrl)) {
            urlType = "2";
            url = apkUrl;
        } else if (!TextUtils.isEmpty(deepLinkUrl)) {
            urlType = "2";
            url = deepLinkUrl;
        } else {
            urlType = "3";
            url = null;
        }

        return url;
    }

    /**
     * 上报监测地址
     */
    public void reportImpression() {
        // A float ad with a positive delay gets only the delayed report; every other ad reports at
        // once. The delayed task looks up the reporter from NetManager when it runs, not the one
        // held in adDispatcher.
        int delay = 0;
        // 延迟上报展现
        if (vastAd instanceof VASTFloatAd) {
            delay = ((VASTFloatAd)vastAd).getDelayRandTime();
            if (delay > 0) {
                final VASTFloatAd floatAd = (VASTFloatAd) vastAd;
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NetManager.getInstance().getReporter().recordImp(floatAd, buildReport(floatAd));
                    }
                }, delay);
            }
        }
        if (vastAd != null && delay <= 0) {
            NetManager.getInstance().getReporter().recordImp(vastAd, buildReport(vastAd));
        }
    }

    /**
     * 上报全屏监测
     */
    public void trackFullScreen() {
        // Sends two reports: the general full-screen tracking list and the list for the current
        // full-screen mode.
        if (vastAd != null) {
            //全屏
            NetManager.getInstance().getReporter().reportUrls(vastAd.getTrackingEventFullScreen());
            TrackingEventUtils.reportFullScreen(vastAd.getTrackingEventFullScreen(TrackingEventUtils.getFullScreenMode()), vastAd.isMk());
        }
    }

    /**
     * Static accessors that expose private state to code outside instance methods, such as the
     * anonymous callbacks.
     */
    public static AdReporter getDispatcher(AdClickHandler adclickHandler) {
        return adclickHandler.adDispatcher;
    }

    public static AdConfirmListener getConfirmListener(AdClickHandler adclickHandler) {
        return adclickHandler.confirmListener;
    }

    /**
     * Shared by the APK install paths. The deep-link report type and id are set only when both
     * clicks and uuid are non-null; callers pass "" for a missing id, so in practice this depends
     * on clicks. Float ads report after their delay, and every throwable is swallowed.
     */
    private void reportClick(final VASTAd vastAd, @NonNull @Nullable final ClickPosition clickPosition, final Clicks clicks, final String uuid) {
        try {
            if( clickPosition!= null && clickPosition.isSkipped()){
                //如果跳过广告，则不上报

            }else if (adDispatcher != null) {
                if (vastAd instanceof VASTFloatAd) {
                    int delay = ((VASTFloatAd)vastAd).getDelayRandTime();
                    if (delay > 0) {
                        ThreadUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ReportRecord report = buildReport(vastAd);
                                report.setCategory("0");
                                report.setClickPosition(clickPosition);
                                report.setSource(source);
                                if (clicks != null && uuid != null) {
                                    report.setReportType(clicks.getDeepLinkReport())
                                            .setUuid(uuid);
                                }
                                adDispatcher.reportClick(vastAd, report);
                            }
                        }, delay);
                        return;
                    }
                }

                ReportRecord report = buildReport(vastAd);
                report.setCategory("0");
                report.setClickPosition(clickPosition);
                report.setSource(source);
                if (clicks != null && uuid != null) {
                    report.setReportType(clicks.getDeepLinkReport())
                            .setUuid(uuid);
                }

                adDispatcher.reportClick(vastAd, report);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Always sets the source. Click-through, ad id and cid are filled only when the current static
     * resource has a video click with a click-through; otherwise the record is otherwise empty.
     */
    public ReportRecord buildReport(VASTAd vastAd) {
        ReportRecord report = new ReportRecord();
        report.setSource(source);

        if (vastAd != null && vastAd.getCurrentStaticResource() != null
                && vastAd.getCurrentStaticResource().getVideoClick() != null
                && vastAd.getCurrentStaticResource().getVideoClick().getClickThrough() != null) {
            report.setClickThrough(vastAd.getCurrentStaticResource().getVideoClick().getClickThrough());
            report.setAdId(adId).setCid(vastAd.getCurrentStaticResource().getCid());
        }

        return report;
    }

    /**
     * 外链/内部跳转判断
     *
     * @param url 跳转链接
     */
    public boolean openUrl(String url, boolean isNeedConfirm, AdConfirmListener listener) {
        if (StringUtils.isInternalUrl(url)) {
            Activity activity = ActivityUtils.unwrapActivity(getContext());
            if (activity != null) {
                if (ActivityUtils.resolveViewIntent(activity, url) != null) {
                    if (isNeedConfirm) {
                        showLeaveConfirm(activity, url, listener);

                    } else {
                        ActivityUtils.openUrl(activity, url);
                    }

                    return true;
                }
            } else {
                Context context = getContext();
                if (context != null) {
                    if (ActivityUtils.resolveViewIntent(context, url) != null) {
                        ActivityUtils.openUrl(context, url);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Confirm dismisses, notifies the listener, then opens the URL; cancel dismisses and notifies.
     * If building or showing the dialog throws, the URL is opened directly without asking.
     */
    private void showLeaveConfirm(final Context context, final String url, final AdConfirmListener listener) {
        try {
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setMessage(R.string.mgmi_confim_leave).setCancelText(R.string.mgmi_common_cancel).
                    setConfirmText(R.string.mgmi_common_confim).setButtonListener(new ConfirmDialog.ButtonListener(dialog) {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    ActivityUtils.openUrl(context, url);
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            }).show();
        } catch (Exception e) {
            ActivityUtils.openUrl(context, url);
        }
    }

    /**
     * Needs an Activity. Without one, nothing is shown and the callback never fires, so the
     * pending action does not happen. If building or showing the dialog throws, the callback is
     * told to confirm.
     */
    private void showConfirmDialog(Context context, int resId, final ClickHandler.ClickCallback callback) {
        try {
            Activity activity = ActivityUtils.unwrapActivity(context);
            if (activity != null) {
                final ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setMessage(resId).setCancelText(R.string.mgmi_common_cancel).
                        setConfirmText(R.string.mgmi_common_confim).setButtonListener(new ConfirmDialog.ButtonListener(dialog) {
                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onConfirm();
            }
        }
    }

    public static VASTAd getVastAd(AdClickHandler handler) { return handler.vastAd; }

    public static boolean isStaticResource(AdClickHandler handler) {
        return handler.isStaticResource;
    }

    public static String getSource(AdClickHandler handler) { return handler.source; }

    /**
     * Lets the anonymous dialog callback call the private tryOpenApp on a given handler.
     */
    public static boolean tryOpenAppFor(AdClickHandler handler, String uuid, String apkUrl) {
        return handler.tryOpenApp(uuid, apkUrl);
    }

    /**
     * 获取解析后的监测地址参数
     */
    public List<String> mergeClickUrls(List<String> clicks, List<String> encTrace) {
        List<String> clickUrls = new ArrayList<>();
        if (clicks != null && clicks.size() > 0) {
            clickUrls.addAll(clicks);
        }
        if (encTrace != null) {
            int size = encTrace.size();
            String expressUrl;
            for (int i = 0; i < size; i++) {
                expressUrl = encTrace.get(i);
                if (!TextUtils.isEmpty(expressUrl)) {
                    expressUrl = UrlCleaner.decode(expressUrl);
                    if (!TextUtils.isEmpty(expressUrl)) {
                        clickUrls.add(expressUrl);
                    }
                }
            }
        }
        return clickUrls;
    }
}
