/*
 * Stand-in for a GDT plugin type: the arguments of a page event bound to a component.
 */
package com.qq.ads.comm.plugin;

import org.json.JSONObject;

public class EventArgs {
    public String name;
    public JSONObject data;
}
