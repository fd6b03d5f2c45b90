/*
 * Stand-in for a GDT plugin type: extra key/value data sent along with an event report.
 */
package com.qq.ads.comm.plugin;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraBundle {
    public final JSONObject json = new JSONObject();

    public ExtraBundle put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
        return this;
    }
}
