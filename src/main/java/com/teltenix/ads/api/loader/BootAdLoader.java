/*
 * Loader of the boot (splash) ad: a loader bound to the activity that shows the splash. The boot
 * endpoint answers JSON (a BootAdBean), not VAST, so requestVast reads that bean; the request's
 * player adapter hears AD_REQUEST_SUCCESS or AD_REQUEST_FAIL with a CustomBootAdBean. Unless the
 * request is a bid, the ad is shown at once: a BootAd controller builds its BootRender in the
 * request's container, and render success or failure and the end of the ad are told the same way.
 * In bid mode show (after the host's auction) shows it.
 */
package com.teltenix.ads.api.loader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.renvivel.mgutil.NetworkUtil;
import com.renvivel.netlib.base.JsonResponseTask;
import com.renvivel.netlib.base.NetClient;
import com.renvivel.netlib.base.NetRequestBuilder;
import com.renvivel.netlib.base.RequestOptions;
import com.renvivel.netlib.json.JsonConverter;
import com.teltenix.ads.api.AdPlayerAdapter;
import com.teltenix.net.bean.BootAdBean;
import com.teltenix.net.bean.CustomBootAdBean;
import com.teltenix.ssp.AdError;
import com.cyvenor.adv.base.AdEventListener;
import com.cyvenor.adv.format.BootAd;

import java.util.Map;

public class BootAdLoader extends BaseAdsLoader {
    private BootAdBean bootAdBean;
    private BootAd bootAd;

    public BootAdLoader(Activity activity) {
        super(activity);
    }

    @Override
    public void requestVast(@NonNull String requestUrl, @NonNull final Map<String, String> params, @NonNull AdRequest adRequest, Context context, String adName, boolean android) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            onBootAdReceived(null, 104000);
            return;
        }
        setReady(true);
        NetRequestBuilder builder = new NetRequestBuilder(adRequest.getRequestUrl()).setParams(params).setRequestOption(adRequest.getRequestOption());
        builder.addParam("auver", "v1", RequestOptions.HeaderType.HEADER);
        builder.addParam("Authentication", generateAuthToken(context, sessionId), RequestOptions.HeaderType.HEADER);
        NetClient.send(netTag, builder, new JsonResponseTask<JsonElement>() {
            @Override
            public void onSuccess(@NonNull JsonElement result) {
                if (BootAdLoader.this.loading) {
                    return;
                }
                onNetResponseReceived();
                BootAdBean bean = null;
                try {
                    bean = JsonConverter.fromJson(result, BootAdBean.class);
                } catch (Exception ignored) {
                }
                if (bean != null) {
                    reportResult(getCurrentAd(), this, requestUrl, null);
                } else {
                    reportFailure(getCurrentAd(), this, requestUrl, "boot json data error", 104000);
                }
                onBootAdReceived(bean, 104000);
            }

            @Override
            public void onError(int resultType, int reason, @Nullable String errMsg, @Nullable Throwable throwable, String tag) {
                if (BootAdLoader.this.loading) {
                    return;
                }
                onNetResponseReceived();
                reportFailure(getCurrentAd(), this, tag, errMsg, reason);
                onBootAdReceived(null, reason);
            }
        });
    }

    /**
     * On the main thread: an answer without a creative URL is a failure with the given reason.
     */
    private void onBootAdReceived(@Nullable final BootAdBean bean, final int reason) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdRequest request = currentAd;
                if (request == null || request.getAdPlayer() == null) {
                    return;
                }
                if (bean == null || bean.data == null || TextUtils.isEmpty(bean.data.url)) {
                    request.getAdPlayer().onAdListener(AdPlayerAdapter.AdEventType.AD_REQUEST_FAIL,
                            new CustomBootAdBean().setAdError(new AdError(reason)));
                    return;
                }
                bootAdBean = bean;
                request.getAdPlayer().onAdListener(AdPlayerAdapter.AdEventType.AD_REQUEST_SUCCESS, new CustomBootAdBean());
                if (!request.isBidRequest()) {
                    onComplete();
                }
            }
        });
    }

    /**
     * Shows the loaded ad once, in the request's container.
     */
    @Override
    public void onComplete() {
        final AdRequest request = currentAd;
        Context context = contextRef.get();
        if (bootAdBean == null || bootAd != null || request == null || context == null) {
            return;
        }
        final AdPlayerAdapter adPlayer = request.getAdPlayer();
        bootAd = new BootAd();
        bootAd.setAdWidgetListener(adPlayer);
        bootAd.setEventListener(new AdEventListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onEnd() {
                if (adPlayer != null) {
                    adPlayer.onAdListener(AdPlayerAdapter.AdEventType.AD_FINISH, new CustomBootAdBean());
                }
            }

            @Override
            public void onError(String slot, int error, String message) {
                if (adPlayer != null) {
                    adPlayer.onAdListener(AdPlayerAdapter.AdEventType.AD_RENDER_FAIL,
                            new CustomBootAdBean().setAdError(new AdError(error)));
                }
            }

            @Override
            public void onEvent(int event, Object data) {
                // 600000: the skip box was tapped, which ends the ad at once.
                if (event == 600000) {
                    bootAd.destroy();
                    if (adPlayer != null) {
                        adPlayer.onAdListener(AdPlayerAdapter.AdEventType.CLOSE_AD, new CustomBootAdBean());
                    }
                }
            }
        });
        bootAd.createRender(context, request.getContainer());
        bootAd.setSkipView(request.getSkipView(), request.getSkipViewLayoutParams());
        bootAd.showAd(bootAdBean);
        // AdController.stop shows the render it holds.
        bootAd.stop();
        if (adPlayer != null) {
            adPlayer.onAdListener(bootAd.isPlaying() ? AdPlayerAdapter.AdEventType.AD_RENDER_SUCCESS
                    : AdPlayerAdapter.AdEventType.AD_RENDER_FAIL, new CustomBootAdBean());
        }
    }

    @Override
    public void onHide() {
        if (bootAd != null) {
            bootAd.pauseAd();
        }
    }

    @Override
    public void onShow() {
        if (bootAd != null) {
            bootAd.resumeAd();
        }
    }

    @Override
    public void release() {
        super.release();
        if (bootAd != null) {
            bootAd.destroy();
        }
    }
}
