/*
 * Stand-in for a GDT plugin type: the page a template is shown in: its data source and the
 * handler told of its views' visibility.
 */
package com.qq.ads.comm.plugin;

import org.json.JSONObject;

public class PageInfo {
    public JSONObject dataSource = new JSONObject();
    public VisibilityHandler visibilityHandler;

    public JSONObject getDataSource() { return dataSource; }
    public VisibilityHandler getVisibilityHandler() { return visibilityHandler; }
}
