/*
 * Callback for requests whose body is ignored: it accepts a null result and does nothing on
 * success, on failure or on a cached preview.
 */
package com.cyvenor.task.http;

import androidx.annotation.Nullable;

import com.cyvenor.json.JsonVoid;

public class HttpCallBackNoResult extends HttpCallBack<JsonVoid> {
    public HttpCallBackNoResult() {
    }

    @Override
    public boolean acceptNullResult() {
        return true;
    }

    @Override
    public void success(JsonVoid result) {
    }

    @Override
    public void failed(int httpCode, int code, @Nullable String message, @Nullable Throwable error) {
    }

    @Override
    public void previewCache(JsonVoid result) {
    }
}
