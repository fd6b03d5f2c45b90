/*
 * Ad view for static creatives. On first show it binds a BannerAd player. It then decides whether
 * the ad can go ahead at once, needs a local copy of its current static resource, or must be
 * rendered from the resource URL. Progress, readiness and failures go back through the base notify
 * methods, while player callbacks become AdPlayerAdapter events such as AD_RENDER_SUCCESS,
 * AD_FINISH and AD_RENDER_FAIL. Later show calls act on the existing player instead of binding
 * again.
 */
package com.teltenix.ads.api.loader;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.teltenix.ads.api.AdPlayerAdapter;
import com.teltenix.ads.api.AdSdkContext;
import com.teltenix.ads.api.render.AdWidgetInfo;
import com.teltenix.ads.api.support.AdSourceChecks;
import com.teltenix.bid.BidResult;
import com.teltenix.model.VASTChannelAd;
import com.teltenix.ssp.AdError;
import com.teltenix.cache.ConfigStore;

import java.io.File;
import java.util.List;

public class StaticAdView extends BaseAdView {
    /**
     * Passed in by the creator; show checks only this list, through hasValidChannelAds, before
     * deciding to skip resource loading.
     */
    List<VASTChannelAd> channelServerList;


    public StaticAdView(Context context, List<VASTChannelAd> channelServerList, VASTChannelAd channelAd, String slotId) {
        super(context, channelAd, slotId);
        this.channelServerList = channelServerList;
    }

    @Override
    public void attachView(ViewGroup viewGroup) {
        if (adPlayer!=null){
            adPlayer.createRender(contextRef.get(),viewGroup);
            adPlayer.resumeAd();
        }
    }

    @Override
    public void prepare() {
        super.prepare();
        // The result of isLocalFileValid is ignored here; what matters is its side effect, since a
        // cached file triggers notifyProgress with the roll time.
        if (channelAd != null && channelAd.getCurrentStaticResource() != null) {
            String resourceUrl = channelAd.getCurrentStaticResource().getUrl();
            String localPath = ConfigStore.getInstance().getLocalPath(resourceUrl);
            isLocalFileValid(localPath);
        }
    }

    @Override
    public void onStart() {
        AdPlayerAdapter adInfo = getAdListener();
        if (null != adInfo) {
            adInfo.onAdListener(AdPlayerAdapter.AdEventType.AD_RENDER_SUCCESS, new AdWidgetInfo(""));
        }

    }

    public static boolean hasValidChannelAds(@NonNull List<VASTChannelAd> channelServerList) {
        return  AdSourceChecks.isFirstItemStyle6(channelServerList) ;
    }

    private static boolean isValidChannelAd(VASTChannelAd  channelAd) {
        return AdSourceChecks.isStyle12Or17(channelAd);
    }


    @Override
    public void onResume() {
        // IMAGE_AD_START is sent only while the player is not yet ready.
        if (adPlayer != null && !adPlayer.isReady()) {
            AdPlayerAdapter adInfo = getAdListener();
            if (null != adInfo) {
                adInfo.onAdListener(AdPlayerAdapter.AdEventType.IMAGE_AD_START, new AdWidgetInfo(""));
            }
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onEnd() {
        AdPlayerAdapter adInfo = getAdListener();
        if (null != adInfo) {
            adInfo.onAdListener(AdPlayerAdapter.AdEventType.AD_FINISH, new AdWidgetInfo(""));
        }
    }

    @Override
    public void play() {
        if (adPlayer!=null){
            adPlayer.stop();
        }
    }

    @Override
    public void onEvent(int event, Object param) {

    }
    @Override
    public void onError(String errorId, int code, String des) {
        AdPlayerAdapter adInfo = getAdListener();
        if (null != adInfo) {
            adInfo.onAdListener(AdPlayerAdapter.AdEventType.AD_RENDER_FAIL, new AdWidgetInfo("").setAdError(new AdError(code, des)));
        }
    }

    @Override
    public void onAdStateChanged(boolean isShow, BidResult bidResult) {
        if (this.adPlayer!=null) {
            this.adPlayer.reportStatus(isShow,bidResult);
        }
    }

    /**
     * Returns 4 when the context is gone. With a bound player it returns 3 when the player has no
     * impressions or ready is set, 1 after clearing a non-null wrapper and notifying load success,
     * and otherwise 2. Without a player it binds one and returns 2. Progress is sent at once when
     * the server list or the channel ad passes AdSourceChecks; otherwise loadStaticResource runs
     * and its exceptions are printed.
     */
    @Override
    public int show(ViewGroup wrapperLayout) {
        super.show(wrapperLayout);
        if (getContext() == null) {
            return 4;
        }
        if (null != adPlayer) {
            if (!adPlayer.hasImpressions()) {
                return 3;
            }
            if (ready) {
                return 3;
            }
            if (wrapperLayout != null) {
                if (wrapperLayout != null) {
                    wrapperLayout.removeAllViews();
                }
                notifyLoadSuccess();
                return 1;
            }
        } else {
            bindAd(channelAd);
            if (hasValidChannelAds(channelServerList)) {
                notifyProgress(channelAd.getRoolTime());
            } else if (isValidChannelAd(channelAd)) {
                notifyProgress(channelAd.getRoolTime());
            } else {
                try {
                    loadStaticResource(channelAd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return 2;
    }


    /**
     * Only the image bounds are decoded, so no pixel memory is allocated. Validity means the file
     * exists; the decoded bounds are not inspected. A true result always comes with notifyProgress
     * using the roll time when channelAd is set, and any Throwable gives false.
     */
    public boolean isLocalFileValid(String localPath) {
        if (!TextUtils.isEmpty(localPath)) {
            File bitmapFile;
            try {
                bitmapFile = new File(localPath);
                if (bitmapFile != null && bitmapFile.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(bitmapFile.getAbsolutePath(), options);
                    if (channelAd != null) {
                        notifyProgress(channelAd.getRoolTime());
                    }
                    return true;
                }
            } catch (Throwable e) {
                System.out.println("ccc  e " + e.getMessage());
            }
        }

        return false;
    }


    /**
     * Needs at least one static resource and a non-empty current URL; otherwise nothing happens.
     */
    private void loadStaticResource(VASTChannelAd channelAd) {
        if (channelAd != null && channelAd.getStaticResources() != null && channelAd.getStaticResources().size() > 0 && !TextUtils.isEmpty(channelAd.getCurrentStaticResource().getUrl())) {
            String staticResourcesUrl = channelAd.getCurrentStaticResource().getUrl();
            boolean isZipResource = channelAd.getCurrentStaticResource().isZipResource();
            if (isZipResource) {// A zip resource is only used when it is already stored locally
                String zipFile = null;
                try {
                    zipFile = ConfigStore.getInstance().getLocalPath(staticResourcesUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A lookup exception leaves zipFile null, which takes the same path as a missing
                // file: error 301010 goes to onAdError.
                if (TextUtils.isEmpty(zipFile) || !new File(zipFile).exists()) {
                    AdError adError = new AdError(AdError.AD_LOCAL_FILE_NOT_EXSIST_ERROR);
                    this.onAdError(adError);
                    return;
                } else {
                    notifyProgress(this.channelAd.getRoolTime());
                    return;
                }

            } else {
                String iamgePath = null;
                try {
                    iamgePath = ConfigStore.getInstance().getLocalPath(channelAd.getCurrentStaticResource().getUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Without a usable local image, the URL is passed to startRender with the SDK-wide
                // context instead of this view's context.
                boolean isResourceValid = isLocalFileValid(iamgePath);
                if (!isResourceValid) {
                    startRender(channelAd, AdSdkContext.getContext(), channelAd.getCurrentStaticResource().getUrl());
                }
            }
        }
    }


}
