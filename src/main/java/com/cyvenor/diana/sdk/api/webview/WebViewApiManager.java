/*
 * Process-wide registry that maps API names to the IApi objects handling them.
 */
package com.cyvenor.diana.sdk.api.webview;

import android.text.TextUtils;

import com.cyvenor.diana.sdk.api.IApi;

import java.util.HashMap;
import java.util.Map;

public class WebViewApiManager {
    public static volatile WebViewApiManager instance;
    public final Map<String, IApi> apiMap = new HashMap();

    /**
     * Double-checked locking; the volatile field makes other threads see a fully built instance.
     */
    public static WebViewApiManager getInstance() {
        if (instance == null) {
            synchronized (WebViewApiManager.class) {
                if (instance == null) {
                    instance = new WebViewApiManager();
                }
            }
        }

        return instance;
    }

    /**
     * Each non-empty name from apis() maps to api, and a later registration overwrites an earlier
     * one for the same name. A null or empty array is ignored.
     */
    public void registerApi(IApi api) {
        if (api != null && api.apis() != null && api.apis().length > 0) {
            String[] names = api.apis();
            int count = names.length;

            for(int i = 0; i < count; ++i) {
                String name = names[i];
                if (!TextUtils.isEmpty(name)) {
                    this.apiMap.put(name, api);
                }
            }
        }

    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, IApi> getApiMap() {
        return this.apiMap;
    }
}
