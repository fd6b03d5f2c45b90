/*
 * Outcome of one HTTP call to a URL: the status code set by the caller, plus the
 * FzHttpResponseObject result and exception that JsonResponseTask reads from it.
 */
package com.renvivel.netlib.base;

import androidx.annotation.NonNull;

import com.renvivel.d.GenericTask;

public class HttpCallResult extends GenericTask<FzHttpResponseObject> {
    private int statusCode;
    private String url;

    public HttpCallResult(@NonNull String url) {
        this.url = url;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getUrl() {
        return url;
    }

    public HttpCallResult setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }
}
