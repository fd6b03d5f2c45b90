/*
 * Stand-in for Tencent GDT's SDK entry (com.qq.e.comm.managers.GDTAdSdk): start reports success
 * once initialised; its manager has no buyer id and no sdk info.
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
            return "";
        }

        public String getSDKInfo(String posId) {
            return "";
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
