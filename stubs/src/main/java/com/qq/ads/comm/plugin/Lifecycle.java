/*
 * Stand-in for a GDT plugin type: a template component's lifecycle, told of the page's events.
 */
package com.qq.ads.comm.plugin;

import org.json.JSONObject;

public interface Lifecycle {
    void onEvent(String name, JSONObject data);
}
