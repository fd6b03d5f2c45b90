/*
 * Stand-in for Unity's network watcher (com.unity3d.player.NetworkConnectivity): connectivity as
 * Unity numbers it (0 none, 1 carrier, 2 local area).
 */
package com.unity3d.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectivity {
    private final Context context;

    public NetworkConnectivity(Context context) {
        this.context = context;
    }

    public int a() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return 0;
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : 2;
    }
}
