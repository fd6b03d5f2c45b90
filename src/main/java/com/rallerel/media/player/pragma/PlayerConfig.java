/*
 * Player-wide settings: native log and report levels, crash record path, the proxy type and the user agent sent with requests.
 */
package com.rallerel.media.player.pragma;

import android.content.Context;
import android.os.Build;

public class PlayerConfig {
    public static int use_report_level = 0;
    public static int use_log_level = 0;
    public static String Crash_Path = null;
    /** MTK chips below Android 4.3 decode in hardware through the system player. */
    public static boolean mMTK_Chip_use_systemplayer = true;
    public static final String LIB_VERSION = "5.2.0";

    private String proxyType;

    public static String getLibFullVersion() {
        return LIB_VERSION;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    public String getProxyType() {
        return proxyType;
    }

    /** The user agent of requests, naming the decoder type (1 FFmpeg, 2 MediaCodec). */
    public String getUserAgent(Context context, int playerType) {
        return "ImgoMediaPlayer/" + LIB_VERSION + " (Linux;Android " + Build.VERSION.RELEASE + ") "
                + (context == null ? "" : context.getPackageName()) + " decoder/" + playerType;
    }
}
