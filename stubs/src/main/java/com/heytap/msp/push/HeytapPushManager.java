/* Stand-in for the OPPO (HeyTap) push SDK: plain replacement written from the app's calls; supported on OPPO/OnePlus/realme builds, registers with a local id. */
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    private static String registerId;

    public static boolean isSupportPush(Context context) {
        String brand = (Build.BRAND + " " + Build.MANUFACTURER).toLowerCase();
        return brand.contains("oppo") || brand.contains("oneplus") || brand.contains("realme");
    }

    public static void init(Context context, boolean debug) {
    }

    public static void register(Context context, String appKey, String appSecret, final ICallBackResultService callback) {
        final boolean ok = appKey != null && !appKey.isEmpty() && isSupportPush(context);
        if (ok) {
            // appSecret is ignored and the id is built locally; the OPPO SDK gets its register id
            // from OPPO's push server.
            registerId = "OPPO_" + Integer.toHexString((context.getPackageName() + appKey).hashCode());
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onRegister(ok ? 0 : -1, ok ? registerId : null);
            }
        });
    }

    public static String getRegisterID() {
        return registerId;
    }

    public static void requestNotificationPermission() {
    }
}
