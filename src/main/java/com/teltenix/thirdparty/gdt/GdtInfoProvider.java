/*
 * Supplies bidding data from the GDT SDK. isAvailable needs GdtBoot to be ready and the Ylh
 * bidding switch to be on. createToken and getSdkInfo each call the SDK manager and log how long
 * the call took in milliseconds.
 */
package com.teltenix.thirdparty.gdt;

import android.text.TextUtils;

import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.platform.AdSwitchConfig;
import com.teltenix.thirdparty.AbstractTokenProvider;
import com.qq.e.comm.managers.GDTAdSdk;

public class GdtInfoProvider extends AbstractTokenProvider {

    @Override
    public boolean isAvailable() {
        return GdtBoot.getInstance().isReady() && AdSwitchConfig.getInstance().isYlhBiddingEnabled();
    }

    @Override
    public String createToken(String installTime, int appInstallType) {
        // An empty install time returns an empty string without calling the SDK; apart from this
        // check, installTime and appInstallType are not used.
        if(TextUtils.isEmpty(installTime)){
            return "";
        }
        long timeStartBoot = System.currentTimeMillis();
        // 调用 buyerid token 接口
        String buyerId = GDTAdSdk.getGDTAdManger().getBuyerId(null);
        SourceKitLogger.i("gdtboot","getGDTBoot_token:"+(System.currentTimeMillis()-timeStartBoot)+"，token："+buyerId);
        return buyerId;
    }

    /**
     * 获取 SDK 信息
     */
    public String getSdkInfo(String info) {
        // An empty info string likewise returns an empty string before any SDK call.
        if(TextUtils.isEmpty(info)){
            return "";
        }
        long timeStartBoot = System.currentTimeMillis();
        String sdkInfo = GDTAdSdk.getGDTAdManger().getSDKInfo(info);
        SourceKitLogger.i("gdtboot","getGDTBoot_getSDKInfo:"+(System.currentTimeMillis()-timeStartBoot)+"，sdkInfo："+sdkInfo);
        return sdkInfo;
    }
}
