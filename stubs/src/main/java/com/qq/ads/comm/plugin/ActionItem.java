/*
 * Stand-in for a GDT plugin type: a component's action made from its config; the JSON it carries
 * is what a ReportSender sends.
 */
package com.qq.ads.comm.plugin;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionItem {
    public final JSONObject json;
    private Lifecycle component;

    public ActionItem(ActionConfig config) {
        json = config.json;
    }

    public void attach(AdContext context, Lifecycle component) {
        this.component = component;
    }

    public void update(JSONObject data) {}

    public ActionItem put(String key, long value) throws JSONException {
        json.put(key, value);
        return this;
    }

    public void release() {
        component = null;
    }
}
