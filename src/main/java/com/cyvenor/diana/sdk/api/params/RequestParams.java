/*
 * Read-only request parameters kept through shrinking by @Keep; the header map and the Gson data
 * object are returned as held.
 */
package com.cyvenor.diana.sdk.api.params;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * request 的参数: url、method (默认 GET)、header、data.
 */
@Keep
public class RequestParams {
    private String url;
    private String method;
    private Map<String, String> header;
    private JsonObject data;

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        // A missing method reads as GET; any given value passes through unchanged, whatever its
        // case.
        return method == null ? "GET" : method;
    }

    public Map<String, String> getHeaders() {
        return header;
    }

    public JsonObject getData() {
        return data;
    }
}
