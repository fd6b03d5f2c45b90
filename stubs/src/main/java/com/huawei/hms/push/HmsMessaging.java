/* Stand-in for the Huawei HMS push SDK: plain replacement written from the app's calls. */
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {
    private static HmsMessaging instance;
    private boolean autoInit;

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new HmsMessaging();
        }
        return instance;
    }

    public boolean isAutoInitEnabled() {
        return autoInit;
    }

    public void setAutoInitEnabled(boolean enabled) {
        autoInit = enabled;
    }

    public void turnOnPush() {
    }
}
