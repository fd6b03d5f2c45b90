/*
 * Wraps each loaded AdController in a NativeExpressADView and relays ad player events to the
 * NativeExpressADListener passed to loadAd. loadAd stores the listener and then asks the base
 * class to request ads. The result comes back through onAdsLoaded, which fills adViews. Later
 * events arrive through onAdEvent, which maps each event type to either the public listener or the
 * inherited innerListener. adViews is shared state, so click, close and render events can be tied
 * back to a loaded view.
 */
package com.teltenix.ssp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.ads.api.AdPlayerAdapter;
import com.teltenix.ads.api.AdWidgetInfoImp;
import com.teltenix.config.AdConfig;
import com.teltenix.util.CollectionUtil;
import com.cyvenor.adv.base.AdController;

import java.util.ArrayList;
import java.util.List;

/**
 * @descr 信息流广告加载对象
 */
public class NativeExpressAD extends AbstractBannerAd<NativeExpressADListener> {

    /**
     * Set only in loadAd; until then every event that needs it is dropped without error.
     */
    private NativeExpressADListener listener;

    /**
     * Only ever appended to, so events of a view from an earlier load still find it; the listener
     * is handed only the views of each load.
     */
    List<NativeExpressADView> adViews;

    @Keep
    public NativeExpressAD(Context context) {
        super(context);
        adViews = new ArrayList<>();
        adViews.clear();
    }

    @Override
    public boolean isAutoPlay() {
        return false;
    }

    @Override
    public void onAdsLoaded(List<AdController> ads) {
        SourceKitLogger.i("mgmiad", toString() + "$$$$" + "onADLoaded");
        // A null or empty list adds nothing, but the listener is still called, with an empty
        // list.
        List<NativeExpressADView> loaded = new ArrayList<>();
        if(!CollectionUtil.isEmpty(ads)) {
            for(AdController ad: ads) {
                // The constructor casts to BannerAd, so any other AdController type throws
                // ClassCastException here.
                NativeExpressADView adView = new NativeExpressADView(ad);
                adViews.add(adView);
                loaded.add(adView);
            }
        }
        if(listener != null) {
            listener.onADLoaded(loaded);
        }
    }

    /**
     * @param adSlot       信息流广告请求参数类
     * @param viewListener 信息流广告渲染状态监听器
     * @descr 请求信息流广告
     */
    @Override
    @Keep
    public void loadAd(AdSlotInfo adSlot, NativeExpressADListener viewListener) {
        // Stored before the request starts, so it is in place for any callback the request
        // produces.
        this.listener = viewListener;
        requestAd(adSlot, null, viewListener);
    }

    @Override
    public void onAdEvent(AdPlayerAdapter.AdEventType eventType, @Nullable AdWidgetInfoImp widgetInfo) {
        SourceKitLogger.i("mgmiad", toString() + "$$$$" + "onAdListener:" + (null != eventType ? eventType.toString() : "")
                + ",widgetInfo:" + (null != widgetInfo ? widgetInfo.toString() : ""));
        // Each branch calls equals on the constant, so a null eventType matches nothing and the
        // method only logs.
        if (AdPlayerAdapter.AdEventType.AD_REQUEST_FAIL.equals(eventType)) {
            if (listener != null && null != widgetInfo) {
                listener.onNoAd(widgetInfo.getAdError());
            }
        }else if(AdPlayerAdapter.AdEventType.JUMP_SCHEMA.equals(eventType) || AdPlayerAdapter.AdEventType.JUMP_VIP.equals(eventType) ||
                AdPlayerAdapter.AdEventType.JUMP_HARFSCREEN_SCHEMA.equals(eventType) || AdPlayerAdapter.AdEventType.LOAD_HARFSCREEN_SCHEMA.equals(eventType)
                || AdPlayerAdapter.AdEventType.LOAD_HARFSCREEN_SCHEMA.equals(eventType)) {
            // 根据点击事件携带的标签找到对应的广告视图
            if(null != widgetInfo && !TextUtils.isEmpty(widgetInfo.getValuesTag()) && listener != null && null != adViews && adViews.size() > 0) {
                // Picks the first view whose non-empty tag equals the event tag. For example, with
                // views tagged "" and "a" and an event tagged "a", the second view is reported as
                // clicked.
                for(NativeExpressADView adView: adViews) {
                    if(!TextUtils.isEmpty(adView.getValueTag()) && adView.getValueTag().equals(widgetInfo.getValuesTag())) {
                        listener.onADClicked(adView);
                        break;
                    }
                }
            }
        }else if(AdPlayerAdapter.AdEventType.CLOSE_AD.equals(eventType)) {
            if (listener != null && null != adViews && adViews.size() > 0) {
                // Close events carry no tag here, so the first loaded view is always reported.
                listener.onADClosed(adViews.get(0));
            }
        }else if(AdPlayerAdapter.AdEventType.AD_RENDER_SUCCESS.equals(eventType)) {
            if (listener != null && null != adViews && adViews.size() > 0) {
                listener.onRenderSuccess(adViews.get(0));
                // Exposure is reported at the same moment as render success, on the same first
                // view.
                listener.onADExposure(adViews.get(0));
            }
        }else if(AdPlayerAdapter.AdEventType.AD_RENDER_FAIL.equals(eventType)) {
            if (listener != null && null != widgetInfo) {
                listener.onRenderFail(widgetInfo.getAdError());
            }
        }else if(AdPlayerAdapter.AdEventType.AD_FINISH.equals(eventType)) {
            // innerListener comes from the base class and may be null, so every inner event is
            // guarded.
            if(null != innerListener) {
                innerListener.onADFinish();
            }
        }else if(AdPlayerAdapter.AdEventType.VIDEO_AD_START.equals(eventType)){
            // Video start is forwarded only when AdConfig.isInnerEventEnabled() is true.
            if(null != innerListener && AdConfig.isInnerEventEnabled()) {
                innerListener.onVideoADStart();
            }
        }else if(AdPlayerAdapter.AdEventType.PLAYER_PROGRESS_UPDATE.equals(eventType)) {
            if(null != widgetInfo && null != innerListener) {
                // The remaining ad time is read from widgetInfo, so progress events without one
                // are skipped.
                innerListener.onUpdateAdTime(widgetInfo.getAdDurationRemain());
            }
        }
        else if(AdPlayerAdapter.AdEventType.HALFSCREEN_REQUESTED.equals(eventType)) {
            if(null != innerListener) {
                innerListener.onClickBackButton();
            }
        }else if(AdPlayerAdapter.AdEventType.FULLSCREEN_REQUESTED.equals(eventType)) {
            if (null != innerListener) {
                innerListener.onClickFullScreenButton();
            }
        }
        else if(AdPlayerAdapter.AdEventType.IMAGE_AD_START.equals(eventType)) {
            if(null != innerListener && AdConfig.isInnerEventEnabled()) {
                // An image ad start is reported to the inner listener as a video start, behind the
                // same config gate.
                innerListener.onVideoADStart();
            }
        }
    }
}
