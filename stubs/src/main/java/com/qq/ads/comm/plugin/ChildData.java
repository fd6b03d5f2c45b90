/*
 * Stand-in for a GDT plugin type: a child component's entry in a template, as JSON.
 */
package com.qq.ads.comm.plugin;

import org.json.JSONObject;

public class ChildData {
    public JSONObject json = new JSONObject();
}
