/*
 * Runs one HttpRequestObject through the shared OkHttp client (HttpClientUtil, or a plain one
 * before init). Hosts in their 503 Retry-After window are not called. The answer is read into an
 * HttpResponseObject (or the request's binary channel); the trace object goes back as the
 * result's extra.
 */
package com.cyvenor.task.http;

import android.content.Context;
import android.os.SystemClock;

import com.cyvenor.json.JsonUtil;
import com.cyvenor.task.RetryAfterInterceptor;
import com.cyvenor.task.TaskProgressDeliver;
import com.cyvenor.task.TaskResult;
import com.cyvenor.task.TaskWorker;
import com.cyvenor.task.http.host.DefaultHostPolicy;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpWorker implements TaskWorker<HttpRequestObject, HttpResponseObject> {
    /**
     * The fallback client is built lazily, and is returned only while HttpClientUtil.getClient()
     * returns null.
     */
    private static OkHttpClient fallbackClient;
    private final Context context;
    private DefaultHostPolicy hostPolicy = new DefaultHostPolicy();

    public HttpWorker(Context context) {
        this.context = context;
    }

    public void setHostPolicy(DefaultHostPolicy hostPolicy) {
        this.hostPolicy = hostPolicy;
    }

    /**
     * Being synchronized, two workers calling before init cannot build two fallback clients.
     */
    private static synchronized OkHttpClient client() {
        OkHttpClient client = HttpClientUtil.getClient();
        if (client != null) {
            return client;
        }
        if (fallbackClient == null) {
            fallbackClient = new OkHttpClient.Builder().connectionPool(com.cyvenor.task.ConnectionPoolUtil.connectionPool).build();
        }
        return fallbackClient;
    }

    public Request buildRequest(HttpRequestObject req) {
        // The host policy may rewrite the URL; a null policy keeps req.url unchanged.
        String url = hostPolicy != null ? hostPolicy.resolveUrl(req.url) : req.url;
        HttpParams params = req.params != null ? req.params : new HttpParams();
        Request.Builder builder = new Request.Builder();
        HttpClientUtil.NetworkModuleConfig config = HttpClientUtil.getConfig();
        // Module-wide headers are added first. Because builder.header replaces any earlier value,
        // a request header with the same name wins.
        if (config != null) {
            for (Map.Entry<String, String> e : config.headers.entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, String> e : params.getParams(HttpParams.Type.HEADER).entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        Map<String, String> body = params.getParams(HttpParams.Type.BODY);
        // HttpUrl.get throws on a malformed URL, and execute then catches that as the task's
        // error.
        HttpUrl httpUrl = HttpUrl.get(url);
        // Example with body {a=1}: a GET sends url?a=1, a POST with bodyJson sends url?a=1 with
        // the JSON body, and a POST without bodyJson sends a=1 as a form.
        boolean bodyInQuery = params.getMethod() == HttpParams.Method.GET || params.getBodyJson() != null;
        if (bodyInQuery) {
            HttpUrl.Builder ub = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : body.entrySet()) {
                ub.addQueryParameter(e.getKey(), e.getValue());
            }
            httpUrl = ub.build();
        }
        builder.url(httpUrl);
        if (params.getMethod() == HttpParams.Method.GET) {
            builder.get();
        } else if (params.getBodyJson() != null) {
            builder.post(RequestBody.create(params.getBodyJson(), MediaType.get("application/json; charset=utf-8")));
        } else {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, String> e : body.entrySet()) {
                fb.add(e.getKey(), e.getValue());
            }
            builder.post(fb.build());
        }
        return builder.build();
    }

    @Override
    public TaskResult<HttpResponseObject> execute(TaskProgressDeliver deliver, HttpRequestObject req) {
        TaskResult<HttpResponseObject> result = new TaskResult<>();
        HttpTraceObject trace = req.traceData != null ? req.traceData : new HttpTraceObject();
        result.extra = trace;
        trace.setUrl(req.url);
        trace.setStartTime(SystemClock.elapsedRealtime());
        try {
            // The check uses the original req.url, not the URL rewritten by the host policy. A
            // blocked host fails with status 503 and no network call.
            if (RetryAfterInterceptor.getInstance().shouldIntercept(req.url)) {
                trace.setStatusCode(503);
                throw new IOException("Retry-After window still open for " + req.url);
            }
            Request request = buildRequest(req);
            // try-with-resources closes the response and its body on every path.
            try (Response response = client().newCall(request).execute()) {
                trace.setUrl(response.request().url().toString());
                trace.setStatusCode(response.code());
                trace.setHeaders(response.headers());
                // The interceptor receives this response's status and headers through the trace.
                RetryAfterInterceptor.getInstance().shouldRetryAfter(trace);
                ResponseBody body = response.body();
                HttpResponseObject obj;
                if (req.channel != null) {
                    obj = new HttpResponseObject();
                    // The whole body is read into memory and then written to the channel's stream.
                    // The stream is created and closed even when there is no body.
                    try (OutputStream out = req.channel.createOutputStream()) {
                        if (body != null) {
                            out.write(body.bytes());
                        }
                    }
                    obj.channel = req.channel;
                } else {
                    String text = body == null ? "" : body.string();
                    // With wholeResponse set, or when fromJson yields null, the full text is
                    // parsed as a JSON tree and becomes data under an empty envelope.
                    obj = req.wholeResponse ? null : JsonUtil.fromJson(text, HttpResponseObject.class);
                    if (obj == null) {
                        obj = new HttpResponseObject();
                        obj.data = JsonUtil.parseJsonTree(text);
                    }
                }
                // On a non-2xx status, an envelope code of 0 becomes the HTTP status, so a 404
                // reaches failed as code 404. cacheable stays false.
                if (!response.isSuccessful()) {
                    if (obj.getCode() == 0) {
                        obj.setCode(response.code());
                    }
                    result.error = new IOException("HTTP " + response.code());
                } else {
                    // Only a 2xx answer marks the result cacheable, and then only for a binary
                    // download or an envelope whose code is 0 or 200.
                    result.cacheable = req.channel != null || HttpCallBack.isCodeOk(obj);
                }
                result.data = obj;
            }
        } catch (Throwable e) {
            // Every failure ends up in result.error, including the Retry-After block, a bad URL,
            // IO errors and JSON errors. data stays null if the failure comes before the
            // assignment.
            result.error = e;
        } finally {
            // endTime is set on every path, including the blocked one, so endTime minus startTime
            // covers the whole attempt.
            trace.setEndTime(SystemClock.elapsedRealtime());
        }
        return result;
    }
}
