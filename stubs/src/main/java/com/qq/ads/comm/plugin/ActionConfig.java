/*
 * Stand-in for a GDT plugin type: an action of a template (what a trigger reports), as JSON.
 */
package com.qq.ads.comm.plugin;

import org.json.JSONObject;

public class ActionConfig {
    public JSONObject json = new JSONObject();
}
