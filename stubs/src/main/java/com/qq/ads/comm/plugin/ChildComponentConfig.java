/*
 * Stand-in for a GDT plugin type: a child component's config, attached to its parent and kept
 * up to date with the parent's data.
 */
package com.qq.ads.comm.plugin;

import org.json.JSONObject;

public class ChildComponentConfig {
    public final ChildData data;
    public Lifecycle parent;
    public JSONObject lastData;

    public ChildComponentConfig(ChildData data) {
        this.data = data;
    }

    public void attach(AdContext context, Lifecycle parent) {
        this.parent = parent;
    }

    public void update(JSONObject json) {
        lastData = json;
    }
}
