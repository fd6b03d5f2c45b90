/* Stand-in for the vivo push SDK: plain replacement written from the app's calls; supported on vivo/iQOO builds, turning push on yields a local reg id. */
package com.vivo.push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class PushClient {
    private static PushClient instance;
    private final Context context;
    private boolean initialized;
    private String regId;

    private PushClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public boolean isSupport() {
        String brand = (Build.BRAND + " " + Build.MANUFACTURER).toLowerCase();
        return brand.contains("vivo") || brand.contains("iqoo");
    }

    public void initialize() {
        initialized = true;
    }

    public void turnOnPush(final IPushActionListener listener) {
        final int state = initialized && isSupport() ? 0 : 101;
        if (state == 0) {
            // The vivo SDK gets the reg id from its push service; this stub makes it locally from
            // the package name's hash.
            regId = "VIVO_" + Integer.toHexString(context.getPackageName().hashCode());
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onStateChanged(state);
            }
        });
    }

    public String getRegId() {
        return regId;
    }
}
