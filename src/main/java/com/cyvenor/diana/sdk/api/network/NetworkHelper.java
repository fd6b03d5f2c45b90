/*
 * Static helpers for the network APIs: they read the header and formData objects from JS
 * parameters into string maps, add headers to an OkHttp request, flatten response headers and
 * supply a fixed timeout.
 */
package com.cyvenor.diana.sdk.api.network;

import com.cyvenor.diana.sdk.config.AppConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * request / uploadFile / downloadFile 共用: 从 js 参数取 header、表单字段, 默认超时.
 */
public final class NetworkHelper {

    /**
     * 未配置时的超时, 毫秒.
     */
    public static final int DEFAULT_TIMEOUT = 60000;

    private NetworkHelper() {
    }

    /**
     * appConfig is not consulted; a null data or a missing header yields an empty map.
     */
    public static Map<String, String> getHeaders(JSONObject data, AppConfig appConfig) {
        return toStringMap(data == null ? null : data.optJSONObject("header"));
    }

    public static Map<String, String> getFormData(JSONObject data) {
        return toStringMap(data == null ? null : data.optJSONObject("formData"));
    }

    /**
     * type: 0 request, 1 upload/download.
     */
    public static int getTimeout(AppConfig appConfig, int type) {
        // Returns 60000 for every config and type.
        return DEFAULT_TIMEOUT;
    }

    public static void addHeaders(Request.Builder builder, Map<String, String> headers) {
        if (headers == null) return;
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Null keys or values are skipped rather than passed to OkHttp.
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    public static Map<String, String> toHeaderMap(Headers headers) {
        Map<String, String> map = new HashMap<>();
        if (headers != null) {
            for (String name : headers.names()) {
                // Headers.get returns the last value, so a repeated header keeps only one of its
                // values.
                map.put(name, headers.get(name));
            }
        }
        return map;
    }

    private static Map<String, String> toStringMap(JSONObject object) {
        Map<String, String> map = new HashMap<>();
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns non-string values into text: the number 5 becomes "5".
                map.put(key, object.optString(key));
            }
        }
        return map;
    }
}
