/*
 * Sets up and starts TTAdSdk, and offers static bidding helpers. Token creation is delegated to
 * the bidder from SdkProviders. resolveAdMarkup puts the decrypted auction price into a bidding
 * ad's markup. doInit builds a config whose custom controller denies phone-state and location use,
 * calls init and then start. onInitSuccess runs only from the success callback. One shared
 * instance lives in InstanceHolder.
 */
package com.teltenix.thirdparty.toutiao;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTLocation;
import com.renvivel.mgutil.AppInfo;
import com.renvivel.mgutil.CipherUtil;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.StringDecoder;
import com.teltenix.ads.api.AdSdkContext;
import com.teltenix.model.VASTAd;
import com.teltenix.ssp.AdError;
import com.teltenix.thirdparty.ErrorReporter;
import com.teltenix.thirdparty.SdkBase;
import com.teltenix.thirdparty.SdkProviders;

public class TtSdkAdapter extends SdkBase {

    /**
     * Decoded once when the class loads, and used as the key for decrypting auction prices.
     */
    public static final String priceKey = StringDecoder.decode("VlRnbUAhJDEwMDlBZEJveQ==");

    public static String resolveString(String adid) {
        // Same as resolveStringWithMode with the mode fixed at 3.
        return SdkProviders.getToutiaoBidder().createToken(adid, 3);
    }

    public static String resolveStringWithMode(String adid, int mlMode) {
        return SdkProviders.getToutiaoBidder().createToken(adid, mlMode);
    }


    /**
     * Returns "" when the ad is null or its bidding flag is not 1. If the price cannot be
     * decrypted, the markup is returned unchanged and error 500012 is reported. For example,
     * markup "p=${AUCTION_PRICE}" with a decrypted price "120" becomes "p=120".
     */
    public static String resolveAdMarkup(VASTAd ad) {
        String adm = "";
        try {
            if (ad != null && ad.getIsBidding() == 1) {
                adm = ad.getAdm();

                if (!TextUtils.isEmpty(adm)) {
                    // The auction price is turned into a string by concatenation before
                    // decryption.
                    String priceStr = CipherUtil.decrypt("" + ad.getAuctionPrice(), priceKey);
                    if (!TextUtils.isEmpty(priceStr)) {
                        adm = adm.replace("${AUCTION_PRICE}", priceStr);
                    } else {
                        ErrorReporter.reportErrors(ad.getErrors(), AdError.AUCTION_PRICE_FAIL, ad.getOrginTargetURI(), "价格解密失败");
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return adm;
    }


    private static TTAdConfig buildConfig(Context context) {
        SourceKitLogger.d("TtSplash", "头条sdk buildConfig");
        // 头条广告key
        final String key= "YOUR_TT_APP_ID";
        TTAdConfig.Builder builder = new TTAdConfig.Builder().appId(key).useTextureView(true).appName("SampleApp");
        // 关于隐私权限的配置
        TTCustomController ttCustomController = new TTCustomController() {
            @Override
            public boolean isCanUsePhoneState() {
                return false;
            }

            @Override
            public String getDevImei() {
                if (AdSdkContext.getAppContext() != null) {
                    return AppInfo.getDeviceImei(AdSdkContext.getAppContext());
                }
                return "";
            }

            @Override
            public boolean isCanUseLocation() {
                return false;
            }

            @Override
            public LocationProvider getTTLocation() {
                // Always null, because getLocation returns null.
                return getLocation();
            }

            public TTLocation getLocation() {
                return null;
            }

            @Override
            public boolean alist() {
                return false;
            }
        };
        builder.customController(ttCustomController);
        // 标题主题
        builder.titleBarTheme(1);
        // 允许在通知栏显示正在下载 / 下载完成
        builder.allowShowNotify(true);
        builder.directDownloadNetworkType(4, 3);
        // 是否支持多进程
        builder.supportMultiProcess(true);
        return builder.build();
    }

    public static class InstanceHolder {

        /**
         * Created on first access to InstanceHolder; JVM class initialisation makes that happen
         * once.
         */
        private static final TtSdkAdapter INSTANCE = new TtSdkAdapter();

        public static TtSdkAdapter getInstance() {
            return INSTANCE;
        }
    }

    public static TtSdkAdapter getInstance(){
        return InstanceHolder.getInstance();
    }

    @Override
    public void doInit(final Context context) {
        SourceKitLogger.d("TtSplash", "头条sdk doInit");
        TTAdConfig config = buildConfig(context);
        TTAdSdk.init(context,config);
        // Only the success callback marks the SDK ready; fail is ignored, so the ready state does
        // not change on failure.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                onInitSuccess();
                SourceKitLogger.i("lyzzzzzz", "real_endinit_TT");
            }

            @Override
            public void fail(int code, String message) {}
        });
    }

    public TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
}
