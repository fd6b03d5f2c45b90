/*
 * Stand-in for a GDT plugin type: binds an attribute to the value under a key of incoming JSON.
 */
package com.qq.ads.comm.plugin;

import org.json.JSONObject;

public class BindingRule {
    private final String key;

    public BindingRule(String key) {
        this.key = key;
    }

    public Object copy() {
        return new BindingRule(key);
    }

    public Object evaluate(JSONObject json) {
        return json.opt(key);
    }

    public void release() {}
}
