/*
 * Holds the process-wide table from event name to the RemoteApi that handles it. registerApi files
 * one handler under every non-empty name its apis() returns. A later registration for the same
 * name replaces the earlier one.
 */
package com.cyvenor.diana.remote.api;

import android.text.TextUtils;

import com.cyvenor.diana.sdk.api.RemoteApi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * desc 统一管理对外apis
 */
public final class RemoteApisManager {

    public static volatile RemoteApisManager instance;
    public ConcurrentHashMap<String, RemoteApi> apiMap = new ConcurrentHashMap<>();

    public static RemoteApisManager getInstance() {
        if (null == instance) {
            synchronized (RemoteApisManager.class) {
                if (null == instance) {
                    instance = new RemoteApisManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live map itself, not a copy, so changes made through it affect routing.
     */
    public Map<String, RemoteApi> getApiMap() {
        return apiMap;
    }

    public void registerApi(RemoteApi api) {
        if (null == apiMap || null == api || null == api.apis() || 0 >= api.apis().length) {
            return;
        }
        for (String event : api.apis()) {
            if (!TextUtils.isEmpty(event)) {
                apiMap.put(event, api);
            }
        }
    }

}
