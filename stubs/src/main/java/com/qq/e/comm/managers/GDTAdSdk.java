/*
 * Stand-in for Tencent GDT's SDK entry (com.qq.e.comm.managers.GDTAdSdk): start reports success
 * once initialised; its manager hands out placeholder buyer id and sdk info.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static class Manager {
        public String getBuyerId(java.util.Map<String, Object> extra) {
            return appId == null ? "" : "gdt-standin-buyer";
        }

        public String getSDKInfo(String posId) {
            return appId == null ? "" : "gdt-standin-sdkinfo:" + posId;
        }
    }

    private static String appId;
    private static final Manager MANAGER = new Manager();

    public static void initWithoutStart(Context context, String id) {
        appId = id;
    }

    public static void start(OnStartListener listener) {
        if (appId == null) {
            listener.onStartFailed(new IllegalStateException("not initialised"));
        } else {
            listener.onStartSuccess();
        }
    }

    public static Manager getGDTAdManger() {
        return MANAGER;
    }
}
