package com.cyvenor.task.http;

import com.cyvenor.json.JsonInterface;

/**
 * Describes one request for a task; channel is transient, so Java serialization and Gson's default
 * settings skip it.
 */
public class HttpRequestObject implements JsonInterface {
    public String url;
    public HttpParams params;
    public boolean wholeResponse;
    public boolean removeSupportParam;
    public boolean enableSmartDns;
    public transient HttpBinaryChannel channel;
    public HttpTraceObject traceData = new HttpTraceObject();
}
