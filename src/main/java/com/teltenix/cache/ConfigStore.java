/*
 * Small persistent key/value store of the ad SDK: local paths of downloaded creatives (images,
 * unpacked H5 packages) by their URL, and plain values.
 */
package com.teltenix.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltenix.ads.api.AdSdkContext;

/**
 * Eager singleton over its own preferences file, separate from the one AdCache uses.
 */
public class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = AdSdkContext.getContext();
        return context == null ? null : context.getSharedPreferences("mgmi_config_store", Context.MODE_PRIVATE);
    }

    public String getValue(String key) {
        SharedPreferences p = prefs();
        // Returns an empty string, never null, both when no SDK context exists and when the key
        // was never stored, so those cases look alike to callers.
        return p == null ? "" : p.getString(key, "");
    }

    public void putValue(String key, String value) {
        SharedPreferences p = prefs();
        // Without a context the value is dropped silently.
        if (p != null) p.edit().putString(key, value).apply();
    }

    public String getPath(String url) {
        // The prefixes keep two values per URL apart: for url "u", getPath reads key "path_u" and
        // getLocalPath reads "local_u".
        return getValue("path_" + url);
    }

    public void putPath(String url, String path) {
        putValue("path_" + url, path);
    }

    public String getLocalPath(String url) {
        return getValue("local_" + url);
    }

    public void putLocalPath(String url, String path) {
        putValue("local_" + url, path);
    }
}
