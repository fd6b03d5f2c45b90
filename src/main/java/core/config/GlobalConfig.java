/*
 * Holds process-wide static state that other code reads and writes directly: the bridge, language,
 * display mode, path suffix, ids and the last SDK config response. The config accessors walk the
 * response's nested fields and return null as soon as any link is missing. setMode stores the mode
 * first and then tells the bridge to refresh, so the refresh sees the new value.
 */
package core.config;

import android.os.Looper;

import java.util.List;

import bridge.Bridge;
import bridge.BridgeImpl;
import model.ConfigResponse;

/**
 * 全局状态中心。
 */
public class GlobalConfig {
    public static final Bridge bridge = new BridgeImpl();
    public static boolean debug = false;
    public static String language = "zh-CN";
    public static ConfigResponse sdkConfig = new ConfigResponse();
    public static int mode = 1;
    public static String pathSuffix = "";
    public static String userId = "";
    public static String roomId = "";
    /**
     * Generated once when the class is initialised, so every caller in the process shares this
     * session id until someone replaces it.
     */
    public static String sessionId = UrlFactory.generateId();

    public static boolean isRightToLeft() {
        String loc = language;
        if (loc != null && loc.length() >= 2) {
            // Only the first two characters are compared, so "ar-SA" and "fa-IR" both count as
            // right-to-left.
            String lang = loc.substring(0, 2);
            if (lang.equals("ar") || lang.equals("fa")) {
                return true;
            }
        }
        return false;
    }

    public static void setMode(int m) {
        mode = m;
        ((BridgeImpl) bridge).refresh();
    }

    public static boolean isBridgeReady() {
        return ((BridgeImpl) bridge).ready;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static ConfigResponse.TimeoutInfo getMainOptions() {
        if (sdkConfig != null && sdkConfig.data != null) {
            return sdkConfig.data.retry;
        }
        return null;
    }

    public static List<Integer> getSupportedIds() {
        if (sdkConfig != null && sdkConfig.data != null
                && sdkConfig.data.goodsInfo != null
                && sdkConfig.data.goodsInfo.levels != null) {
            return sdkConfig.data.goodsInfo.levels;
        }
        return null;
    }

    public static ConfigResponse.FlagSet getDisplayOptions() {
        if (sdkConfig != null && sdkConfig.data != null) {
            return sdkConfig.data.features;
        }
        return null;
    }
}
