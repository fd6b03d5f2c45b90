/*
 * Stand-in for a GDT plugin type: an ad's shake settings, read from its action (else its data)
 * under the setting's name; plan -1 means no plan is set.
 */
package com.qq.ads.comm.plugin;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShakeSettings {

    private static int getInt(JSONObject adData, JSONObject action, String key, int def) {
        return action != null && action.has(key) ? action.optInt(key, def) : adData == null ? def : adData.optInt(key, def);
    }

    public static int getShakePlan(JSONObject adData) { return getInt(adData, null, "shakePlan", -1); }
    public static boolean isPlanSet(int plan) { return plan >= 0; }
    public static int getSensitivity(JSONObject adData, JSONObject action) { return getInt(adData, action, "sensitivity", 10); }
    public static boolean isUseAdTime(JSONObject adData, JSONObject action) { return getInt(adData, action, "useAdTime", 0) == 1; }
    public static int getAdTime(JSONObject adData, JSONObject action) { return getInt(adData, action, "adTime", 0); }
    public static int getAdMinTime(JSONObject adData, JSONObject action) { return getInt(adData, action, "adMinTime", 0); }
    public static int getThreshold(JSONObject adData, JSONObject action) { return getInt(adData, action, "threshold", 15); }
    public static int getTimedThreshold(JSONObject adData, JSONObject action) { return getInt(adData, action, "timedThreshold", 15); }
    public static float getMotionThreshold() { return 5f; }

    public static int[] getTimeRange(JSONObject adData, JSONObject action) {
        JSONArray range = action != null && action.has("timeRange") ? action.optJSONArray("timeRange") : adData.optJSONArray("timeRange");
        if (range == null) {
            return null;
        }
        int[] ret = new int[range.length()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = range.optInt(i);
        }
        return ret;
    }
}
