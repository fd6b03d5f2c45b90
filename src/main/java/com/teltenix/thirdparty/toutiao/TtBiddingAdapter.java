/*
 * Produces bidding tokens from the TTAdSdk ad manager. It is usable only when TtSdkAdapter is
 * ready and the switch supports the SDK. createToken returns "" when there is no manager, or when
 * buildAdSlot gives no builder because the SDK is unavailable or the ID is empty. Elapsed
 * milliseconds are logged.
 */
package com.teltenix.thirdparty.toutiao;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.platform.AdSwitchConfig;
import com.teltenix.thirdparty.AbstractTokenProvider;

public class TtBiddingAdapter extends AbstractTokenProvider {

    @Override
    public boolean isAvailable() {
        return TtSdkAdapter.getInstance().isReady() && AdSwitchConfig.getInstance().isTtsdkSupported();
    }

    @Override
    public String createToken(String adId, int mlMode) {
        TTAdManager adManager = getTtAdManager();
        long time = System.currentTimeMillis();
        String token = "";
        if (adManager != null) {
            AdSlot.Builder builder = buildAdSlot(adId);
            if(builder!= null){
                AdSlot mAdSlot = builder.build();
                // The third argument passes the caller's mode straight through, for example 3 from
                // resolveString.
                token = adManager.getBiddingToken(mAdSlot, true , mlMode);
            }
        }
        SourceKitLogger.i("lyzzzzz", "getTTBoot_token:"+(System.currentTimeMillis()-time));
        return token;
    }

    public TTAdManager getTtAdManager() {
        return TtSdkAdapter.getInstance().getAdManager();
    }

    public AdSlot.Builder buildAdSlot(String adId) {
        AdSlot.Builder builder = null;
        if(isAvailable() && !TextUtils.isEmpty(adId)){
            // Every slot asks for the same fixed 1080 by 1920 image size.
            int width = 1080;
            int height = 1920;
            builder =  new AdSlot.Builder()
                    .setCodeId(adId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(width, height);
        }
        return builder;
    }
}
