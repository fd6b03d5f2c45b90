/*
 * Starts the GDT SDK and gives static access to bidding data. The single instance is created when
 * InstanceHolder is first used. doInit switches off some privacy reads, initialises the SDK and
 * then starts it; only a successful start calls onInitSuccess from SdkBase.
 */
package com.teltenix.thirdparty.gdt;

import android.content.Context;
import android.util.Log;

import com.renvivel.mgutil.SourceKitLogger;
import com.teltenix.thirdparty.SdkBase;
import com.teltenix.thirdparty.SdkProviders;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.util.HashMap;
import java.util.Map;

public class GdtBoot extends SdkBase {

    public static class InstanceHolder {
        private static final GdtBoot instance = new GdtBoot();

        public static GdtBoot getInstance(){
            return instance;
        }
    }

    public static GdtBoot getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public void doInit(Context context){
        SourceKitLogger.i("gdtboot","doInit——realy");
        // 不允许 SDK 读取这些隐私信息
        Map<String, Boolean> switches = new HashMap<>();
        switches.put("oaid", false);
        switches.put("taid", false);
        switches.put("netop", false);
        GlobalSetting.setAgreeReadPrivacyInfo(switches);
        GDTAdSdk.initWithoutStart(context, "YOUR_GDT_APP_ID");
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartFailed(Exception e) {
                // A failed start is only logged, so onInitSuccess is not called for this attempt.
                Log.e("gdt onStartFailed:",e.toString());
            }
            @Override
            public void onStartSuccess() {
                onInitSuccess();
            }
        });
    }

    /**
     * Both helpers pass straight through to the provider from SdkProviders.getYlhBidder and check
     * no readiness themselves.
     */
    public static String getBuyerToken(String installTime, int appInstallType){
        return SdkProviders.getYlhBidder().createToken(installTime, appInstallType);
    }

    public static String getSdkInfo(String sdkInfo){
        return SdkProviders.getYlhBidder().getSdkInfo(sdkInfo);
    }
}
