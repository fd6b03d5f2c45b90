/*
 * Loads a banner ad request, builds one BaseAdView per channel ad in the response, and picks which
 * one to show. The choice is made either by matching pair ids from AdCache or by rotating through
 * the list on a main-thread timer. loadAd registers for cache and screen events, then either
 * fetches directly through startLoad or, once the inherited cancelled flag is set, asks AdCache to
 * resend. The inherited fields retryCount, cancelled, downloading, requestCount and pendingUrls
 * carry state between callbacks: after a cache submit retryCount is 1, and once pair ids arrive it
 * is 2 so the next fetch pairs immediately. release must be called to drop the listeners and any
 * queued rotation.
 */
package com.teltenix.ads.api.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.ads.api.AdPlayerAdapter;
import com.teltenix.ads.api.support.AdCache;
import com.teltenix.ads.api.support.AdSourceChecks;
import com.teltenix.ads.api.manager.PairManager;
import com.teltenix.ads.api.manager.ScreenStateManager;
import com.teltenix.ads.api.render.AdWidgetInfo;
import com.teltenix.bid.BidResult;
import com.teltenix.model.AdResponse;
import com.teltenix.model.VASTChannelAd;
import com.teltenix.platform.SdkInfo;
import com.teltenix.ssp.AdError;
import com.teltenix.thirdparty.gdt.GdtNativeAd;
import com.teltenix.thirdparty.toutiao.TtFeedAdLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BannerAdView extends BaseAdsLoader implements BaseAdView.RenderListener, PairManager.PairListener, ScreenStateManager.ScreenStateListener {
    private static final String TAG = "BaseAdView_SuperBannerAdsloader";
    /**
     * Tag that onPairRefresh matches against; bindBannerSource sets it to "from_banner" plus the
     * position id, and it stays null for other positions.
     */
    private String pairTag;
    private String definedTag;
    /**
     * One view per channel ad from the last response, in response order; rebuilt by
     * setViewModelControl and set to null by release.
     */
    private List<BaseAdView> bannerList;
    /**
     * Rotation cursor used only by rotateBanner; it is incremented before use, so the first
     * rotation shows index 1, then wraps to 0 at the list size.
     */
    private int bannerIndex = 0;

    private BaseAdView currentBanner;
    /**
     * Saved by onProgress while cancelled is set, as a fallback view for onError.
     */
    private BaseAdView lastBanner;
    /**
     * True when more than one channel ad was built without a style-matched item; it gates
     * scheduleRefresh and decides whether onError reaches the base class.
     */
    private boolean isRotating = false;
    /**
     * Makes onPairRefresh call show(null) once on its first matched banner, before the
     * container-based show.
     */
    private boolean isFirstShow = true;

    /**
     * Bound to the main looper, so delayed rotation messages run on the UI thread whatever thread
     * posted them.
     */
    private BannerHandler handler = new BannerHandler(this);
    private ArrayList<String> pairIds;

    public BannerAdView(Context context) {
        super(context);
        // Identity tag sent with resend requests; onPreAdPlaying only reacts to replies carrying
        // this same tag.
        definedTag = String.valueOf(hashCode());
        pairIds = new ArrayList<>();
    }

    /**
     * Holds the loader weakly so a queued delayed message does not keep a released loader
     * reachable; message 505 triggers rotateBanner.
     */
    public static class BannerHandler extends Handler {
        WeakReference<BannerAdView> activityRef;

        public BannerHandler(BannerAdView slb) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(slb);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != activityRef && null != activityRef.get()) {
                if (505 == msg.what) {
                    BannerAdView act = activityRef.get();
                    if (null != act) {
                        act.rotateBanner();
                    }
                }
            }
        }
    }

    /**
     * Only the two listed position ids register for AdCache and screen-state callbacks and get a
     * pairTag; any other position returns early. It runs on every loadAd, so for those positions
     * the add calls repeat.
     */
    private void bindBannerSource(AdRequest request) {
        long posid = request.getConfig().getPositionId();
        if (!String.valueOf(posid).equals("200048") && !String.valueOf(posid).equals("9000167"))
            return;
        AdCache.getInstance().addListener(this);
        ScreenStateManager.getInstance().addListener(this);
        pairTag = "from_banner" + posid;
    }

    /**
     * Fetches through startLoad. A response goes to setViewModelControl, with any exception only
     * logged. onReady here is handled as a failure: retryCount becomes 1 and onError receives code
     * 700002.
     */
    private void requestBanner(AdRequest request) {
        startLoad(request, new LoaderListener() {
            @Override
            public void onVastReady(AdResponse vast) {
                try {
                    setViewModelControl(vast);
                } catch (Exception e) {
                    SourceKitLogger.d(TAG, "requestAds banner e0" + e.toString());
                }
            }

            @Override
            public void onReady() {
                SourceKitLogger.d(TAG, "requestAds banner fail");
                retryCount = 1;
                onError(new AdError(AdError.REQUEST_FAIL_REASON_UNKNOWN_ERROR));
            }
        }, TAG);
    }

    /**
     * Runs after bannerList is rebuilt. If any banner has a positive pair id, display is deferred
     * to pairing: with retryCount 2 (ids already received) onPairRefresh runs at once, otherwise a
     * request is submitted to AdCache. Both paths set cancelled and mark every banner requested.
     * With no pair ids, the first banner is shown without a container and cancelled is cleared.
     */
    private void preparePairs() {
        // 清除之前显示的ad, 准备开始第一次请求
        if (currentBanner != null) {
            currentBanner.reset();
            currentBanner = null;
        }
        if (bannerList != null && bannerList.size() > 0) {
            int count = bannerList.size();
            pairIds.clear();
            for (int i = 0; i < count; ++i) {
                // The loop leaves currentBanner on the last list entry, which the deferred paths
                // below mark as requested.
                currentBanner = bannerList.get(i);
                int num = currentBanner.channelAd.getPairid();
                if (num > 0) {
                    isRotating = false;
                    pairIds.add(num + "");
                }
            }
            if (pairIds.size() > 0) {
                // retryCount is 2 only after onPairsReceived, so the received ids are already in
                // pendingUrls.
                if (retryCount == 2) {
                    PairManager.PairRequest prRequest = new PairManager.PairRequest();
                    // These ids only matter in onPairRefresh when pendingUrls is still null;
                    // otherwise the stored pendingUrls are used.
                    prRequest.pairIds = pairIds;
                    prRequest.tag = pairTag;
                    retryCount = 1;
                    // Index 0 makes onPairRefresh scan the id list from its start.
                    prRequest.index = 0;

                    onPairRefresh(prRequest);
                    cancelled = true;
                    for (int i = 0; i < count; ++i) {
                        bannerList.get(i).requested = true;
                    }
                    currentBanner.requested = true;
                } else {
                    PairManager.PairRequest prRequest = new PairManager.PairRequest();
                    prRequest.tag = pairTag;
                    prRequest.index = 0;
                    AdCache.getInstance().submit(prRequest);
                    retryCount = 1;
                    for (int i = 0; i < count; ++i) {
                        bannerList.get(i).requested = true;
                    }
                    cancelled = true;
                    currentBanner.requested = true;
                }
                return;
            }
        }
        // Reached only when no banner carries a positive pair id.
        if (bannerList != null && bannerList.size() > 0) {
            currentBanner = bannerList.get(0);
            currentBanner.show(null);
            cancelled = false;
            bannerList.get(0).requested = false;
            currentBanner.requested = false;
        }
        retryCount = 1;
    }

    /**
     * Returns the shared flags to their starting values, so a later loadAd sees cancelled false
     * and fetches directly.
     */
    private void resetState() {
        isRotating = false;
        isFirstShow = true;
        if (pairIds != null)
            pairIds.clear();
        retryCount = 0;
        requestCount = 0;
        cancelled = false;
        downloading = false;
        if (pendingUrls != null) {
            pendingUrls.clear();
        }
    }

    @Override
    public void onPairsReceived(PairManager.PairRequest response) {
        if (currentAd != null) {
            retryCount = 2;
            if (pendingUrls == null) {
                pendingUrls = new ArrayList<>();
            }
            pendingUrls.clear();
            pendingUrls.addAll(response.pairIds);
            if (getAdListener() != null)
                currentAd.setOrientation(getAdListener().isFullScreen() ? 2 : 1);
            loadAd(currentAd);
        }
    }

    @Override
    public void loadAd(AdRequest request) {
        bindBannerSource(request);

        if (!SdkInfo.isDisabled()) {
            if (!cancelled) {
                requestBanner(request);
            } else if (retryCount == 2) {
                requestBanner(request);
            } else if (retryCount == 1) {
                currentAd = request;
                PairManager.PairRequest prRequest = new PairManager.PairRequest();
                prRequest.tag = definedTag;
                prRequest.playing = downloading;
                AdCache.getInstance().resend(prRequest);
            }
        }
    }

    @Override
    public void onRenderReady() {
        if (currentAd.getContainer() != null) {
            currentAd.getContainer().removeAllViews();
            bindView(currentAd.getContainer());
        } else {
            notifyRequestSuccess();
        }
    }

    @Override
    public void onPairRefresh(PairManager.PairRequest response) {
        String tag = response.tag;
        if (tag.equals(pairTag) || tag.equals("from_all")) {
            if (bannerList == null || bannerList.size() <= 0) {
                return;
            }
            int count = bannerList.size();
            if (tag.equals("from_all") || pendingUrls == null) {
                pendingUrls = response.pairIds;
            }
            int num = pendingUrls.size();
            int index = response.index;
            // An index equal to the size passes this check but the loop does not run, so
            // currentBanner stays as it was.
            if (index > num) {
                return;
            }
            // The start index is kept so onError can resume the search one position further.
            requestCount = index;
            SourceKitLogger.d("fanfansss", "11111preAdPairidsList:" + pendingUrls);
            // 从index开始找到第一个能匹配上的pairid对应的banner
            outer:
            for (int i = index; i < num; ++i) {
                String sId = pendingUrls.get(i);
                for (int ii = 0; ii < count; ++ii) {
                    BaseAdView banner = bannerList.get(ii);
                    int iD = banner.channelAd.getPairid();
                    if (sId.equals(iD + "")) {
                        currentBanner = banner;
                        break outer;
                    }
                }
            }

            if (isFirstShow) {
                if (currentBanner != null) {
                    currentBanner.show(null);
                    isFirstShow = false;
                }
            }
            // The container-based show runs even right after the first-show call above.
            if (currentAd != null && currentAd.getContainer() != null) {
                if (null != currentBanner) {
                    currentBanner.show(currentAd.getContainer());
                }
            } else if (currentAd != null) {
                if (null != currentBanner) {
                    currentBanner.show(null);
                }

            }
        }
    }

    @Override
    public AdPlayerAdapter getAdListener() {
        return currentAd.getAdPlayer();
    }

    @Override
    public void onComplete() {
        if (null != currentBanner)
            currentBanner.play();
    }

    @Override
    public void notifyRequestSuccess() {
        if (null != currentAd && currentAd.getAdPlayer() != null) {
            AdPlayerAdapter.AdEventType type = AdPlayerAdapter.AdEventType.AD_REQUEST_SUCCESS;
            currentAd.getAdPlayer().onAdListener(type, new AdWidgetInfo(currentAd.getAdType()));

            trackers = currentBanner.playerViews;
            currentAd.getAdPlayer().onADLoaded(trackers);
        }
    }

    /**
     * Advances the index and wraps it at the list size. For example, with three banners and
     * bannerIndex 2, it becomes 3, wraps to 0, the previous banner is reset and the first one is
     * shown in currentAd's container. Only a show status of 3 queues another attempt one second
     * later.
     */
    public void rotateBanner() {
        ++bannerIndex;
        if (bannerList != null && bannerList.size() > 0) {
            if (bannerIndex >= bannerList.size()) {
                bannerIndex = 0;
            }
            if (currentBanner != null) {
                currentBanner.reset();
            }
            currentBanner = bannerList.get(bannerIndex);

            int status = currentBanner.show(currentAd.getContainer());
            if (status != 1) {
                // 展现失败时，1s后切换到下一个
                if (status == 3) {
                    scheduleRefresh(1);
                }
            }
        }
    }

    @Override
    public AdRequest getAdInfo() {
        return currentAd;
    }

    @Override
    public void setViewModelControl(AdResponse response) {
        Context context = contextRef.get();
        if (null == context)
            return;
        if (response == null) {
            onError(new AdError(AdError.REQUEST_FAIL_REASON_NO_AD));
            return;
        }
        bannerList = new ArrayList<>();
        if (currentAd != null && ("ADS_BANNER".equals(currentAd.getAdType()) || "ADS_TYPE_INSIDE_BANNER".equals(currentAd.getAdType()))) {
            List<VASTChannelAd> items = response.getChannelAds();
            if (items != null && items.size() > 0) {
                VASTChannelAd validItem = findPlayableAd(items);
                if (validItem == null) {
                    boolean hasRenderTypeChange = false;
                    if (items.size() > 1) {
                        //如果是轮播的广告
                        isRotating = true;
                    } else {
                        isRotating = false;
                    }
                    for (VASTChannelAd channelAd : items) {
                        // Among items whose static resource style is "19", only the first gets
                        // setSupportChangeColor(true); the later ones get false.
                        if (null != channelAd && null != channelAd.getCurrentStaticResource() && "19".equalsIgnoreCase(channelAd.getCurrentStaticResource().getStyle())) {
                            channelAd.setSupportChangeColor(!hasRenderTypeChange);
                            hasRenderTypeChange = true;
                        }
                        if (channelAd.getAdFrom().equals("toutiao")) {
                            BaseAdView adView = new TtFeedAdLoader(context, channelAd, channelAd.getOrginTargetURI());
                            adView.setListener(this);
                            bannerList.add(adView);
                        } else if (channelAd.getAdFrom().equals("ylh")) {
                            BaseAdView adView = new GdtNativeAd(context, channelAd, channelAd.getOrginTargetURI());
                            adView.setListener(this);
                            bannerList.add(adView);
                        } else {
                            BaseAdView adView = new StaticAdView(context, items, channelAd, channelAd.getOrginTargetURI());
                            adView.setListener(this);
                            // The request's extra parameter, when present, is passed on as the
                            // view's render status.
                            if (currentAd.hasExtraParam()) {
                                adView.setRenderStatus(currentAd.getExtraParam());
                            }
                            bannerList.add(adView);
                        }
                    }
                } else {
                    isRotating = false;
                    BaseAdView adView = new StaticAdView(context, items, validItem, null);
                    adView.setListener(this);
                    if (currentAd.hasExtraParam()) {
                        adView.setRenderStatus(currentAd.getExtraParam());
                    }
                    bannerList.add(adView);
                }
                preparePairs();
            } else {
                // An empty or missing channel ad list ends with retryCount 1 and error 700001.
                retryCount = 1;
                onError(new AdError(AdError.REQUEST_FAIL_REASON_NO_AD));
            }
        }
    }

    /**
     * Returns the first item that passes AdSourceChecks.isStyle6Or7Or9Or20, or null when none
     * does.
     */
    private VASTChannelAd findPlayableAd(List<VASTChannelAd> vastItems) {
        for (VASTChannelAd item : vastItems) {
            if (AdSourceChecks.isStyle6Or7Or9Or20(item)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onPreAdPlaying(PairManager.PairRequest response) {
        if (response.tag.equals(definedTag)) {
            downloading = response.playing;
            SourceKitLogger.d(TAG, "fanfansss banner = " + this + " @  onPreAdPlayingTag = isReactAd " + cancelled + "hasRequestTag " + retryCount + "isPreAdsPlaying = " + downloading);
            if ((!cancelled || (retryCount != 1)) || !downloading) {
                requestBanner(currentAd);
                retryCount = 1;
            }
        }
    }

    /**
     * Acts only while rotating and for a positive delay. Removing queued 505 messages first keeps
     * at most one rotation pending; nextSec 1 posts rotateBanner 1000 ms later.
     */
    private void scheduleRefresh(int nextSec) {

        if (isRotating && nextSec > 0) {
            handler.removeMessages(505);
            handler.sendEmptyMessageDelayed(505, nextSec * 1000);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (currentBanner != null)
            currentBanner.pause();
    }

    @Override
    public void onHide() {
        super.onHide();
        if (currentBanner != null)
            currentBanner.resume();
    }

    @Override
    public void onProgress(int position) {
        notifyRequestSuccess();
        if (cancelled) {
            lastBanner = currentBanner;
        }
    }

    @Override
    public void onError(AdError error) {
        scheduleRefresh(1);
        if (!isRotating) {
            super.onError(error);
        }
        if (cancelled) {
            PairManager.PairRequest prRequest = new PairManager.PairRequest();
            if (pendingUrls != null && pendingUrls.size() > 0) {
                //如果有上一个被请求到后的广告，那么就把上一个显示出来，并且重新请求队列
                if (bannerList != null && bannerList.size() > 0 && bannerList.indexOf(currentBanner) == bannerList.size() - 1) {
                    if (currentAd != null && currentAd.getContainer() != null) {
                        if (null != lastBanner) {
                            lastBanner.show(currentAd.getContainer());
                            return;
                        }
                    }
                }

                prRequest.tag = pairTag;
                prRequest.index = requestCount + 1;
                prRequest.pairIds = pendingUrls;
                // Removing the failed view keeps it from being matched again in later searches.
                bannerList.remove(currentBanner);
                onPairRefresh(prRequest);
            }
        }
    }

    @Override
    public void bindView(ViewGroup container) {
        super.bindView(container);
        currentAd.attachTo(container);
        if (null != currentBanner) {
            currentBanner.attachView(container);
        }
    }

    @Override
    public void release() {
        handler.removeMessages(505);
        super.release();
        SourceKitLogger.d(TAG, "Superbannerview finish");
        if (null != bannerList) {
            for (BaseAdView adview : bannerList) {
                if (null != adview)
                    adview.release();
            }
            bannerList.clear();
            bannerList = null;
            lastBanner = null;
        }
        AdCache.getInstance().removeListener(this);
        resetState();
        ScreenStateManager.getInstance().removeListener(this);
    }

    @Override
    public void onScreenStateChanged(String event) {

        SourceKitLogger.d(TAG, "Superbannerview getScreenState banner e0" + event);
        if (event.equals(ScreenStateManager.EVENT_SCREEN_STATE)) {
            if (currentBanner != null) {
                SourceKitLogger.d(TAG, "Superbannerview getScreenState banner e11111111" + event);
                currentBanner.updateFullScreenStateSafely();
            }
        }
    }

    @Override
    public void onAdsLoaded(boolean isStart, BidResult bidResult) {
        if (currentBanner != null) {
            currentBanner.onAdStateChanged(isStart, bidResult);

        }
    }
}
