/*
 * Qiniu RTC SDK Java layer (not in the tree, not served): written from the calls that
 * the SDK's Java files in this tree and the mini app's RTC bridge make.
 */
package com.qiniu.droid.rtc.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /** Puts the value; a key JSON rejects (such as NaN) is logged and left out. */
    public static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            RtcLogger.warn("json put " + key + " failed: " + e.getMessage());
        }
    }
}
