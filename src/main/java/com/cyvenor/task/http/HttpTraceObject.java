/*
 * What one request left behind: its final URL, HTTP status, response headers and timings.
 */
package com.cyvenor.task.http;

import com.cyvenor.json.JsonInterface;

import okhttp3.Headers;

/**
 * HttpWorker first stores the requested URL here and then replaces it with the response's final
 * request URL. statusCode stays 0 when no response arrived, and is 503 when a Retry-After window
 * blocked the call.
 */
public class HttpTraceObject implements JsonInterface {
    private String url;
    private int statusCode;
    /**
     * Being transient, the headers are left out by Gson-style JSON serialization.
     */
    private transient Headers headers;
    /**
     * startTime and endTime are SystemClock.elapsedRealtime values, so only their difference is
     * meaningful.
     */
    private long startTime;
    private long endTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Headers getHeaders() {
        return headers;
    }

    public void setHeaders(Headers headers) {
        this.headers = headers;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
