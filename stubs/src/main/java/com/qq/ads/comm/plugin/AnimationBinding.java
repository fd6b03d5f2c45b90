/*
 * Stand-in for a GDT plugin type: the rule that picks an animation's values out of incoming data,
 * and the values it last picked.
 */
package com.qq.ads.comm.plugin;

import org.json.JSONArray;

public class AnimationBinding {
    private final BindingRule rule;
    private JSONArray data;

    public AnimationBinding(BindingRule rule) {
        this.rule = rule;
    }

    public BindingRule getRule() { return rule; }
    public JSONArray getData() { return data; }
    public void setData(JSONArray data) { this.data = data; }
}
