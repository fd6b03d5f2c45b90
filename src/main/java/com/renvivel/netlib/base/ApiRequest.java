/*
 * Pairs a request name with its RequestOptions and carries a status code and retry count, both
 * starting at 0; the setters return this so they can be chained.
 */
package com.renvivel.netlib.base;

import androidx.annotation.NonNull;

import com.renvivel.d.TaskRoot;

// Api请求数据
public class ApiRequest extends TaskRoot {
    // 请求名称
    public String name;
    // 请求配置
    public RequestOptions listener;
    private int statusCode = 0;
    private int retryCount = 0;

    public ApiRequest(@NonNull String name, @NonNull RequestOptions listener) {
        this.name = name;
        this.listener = listener;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getName() {
        return name;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public ApiRequest setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public ApiRequest setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }
}
