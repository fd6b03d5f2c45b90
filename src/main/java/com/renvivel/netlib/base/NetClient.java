/*
 * Holds one process-wide OkHttpClient and the config that built it, both in static fields. init
 * assembles a ClientConfig with the common device headers and an interceptor that attaches a
 * stored cookie for the request's host and passes the response headers to CookieStore, then hands
 * the config to buildClient. buildClient builds only on the main thread and only while no client
 * exists, so the first such call fixes the client and later configs are ignored. getClient returns
 * null until then.
 */
package com.renvivel.netlib.base;

import android.os.Looper;
import android.text.TextUtils;

import com.teltenix.config.DeviceInfo;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.renvivel.d.TaskBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetClient {
    private static OkHttpClient client;

    private static ClientConfig config;

    private static String[] emptyStrings = new String[0];

    /**
     * Must run on the main thread; called from any other thread, buildClient returns early and
     * getClient keeps returning null.
     */
    public static void init() {
        HashMap<String, String> staticHeaders = new HashMap<>();

        ClientConfig clientConfig = new ClientConfig();
        clientConfig.setHeaders(staticHeaders);

        // Replaces the empty map set just above, so only the common headers stay on the config.
        clientConfig.setHeaders(DeviceInfo.getCommonHeaders());
        clientConfig.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String host = request.url().host();
                CookieStore cookieStore = CookieStore.getInstance();
                Request.Builder builder = request.newBuilder();
                // CookieStore returns null for hosts it does not track, and then the request goes
                // out unchanged.
                String cookieStr = cookieStore.getCookie(host);
                if (cookieStr != null) {
                    builder.header("Cookie", cookieStr);
                    request = builder.build();
                }

                Response response = chain.proceed(request);
                // The store only sees a response after the call returns, so a cookie it keeps is
                // attached from the next request to that host onward.
                cookieStore.storeCookies(host, response.headers());
                return response;
            }
        });

        buildClient(clientConfig);
    }

    public static OkHttpClient getClient() {
        return client;
    }

    // Builds the shared client once, only from the main thread
    public static void buildClient(final ClientConfig config) {
        // Together these two checks make the first main-thread call win; a second call, or one
        // from a worker thread, leaves the existing client and config untouched.
        if (Looper.getMainLooper() != Looper.myLooper()) { return; }
        if (NetClient.client != null) { return; }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (config != null) {
            if (config.getInterceptors() != null) {
                for (Interceptor interceptor : config.getInterceptors()) {
                    builder.addInterceptor(interceptor);
                }
            }
            // Registered after the config's own interceptors. It adds the config's headers that the
            // request lacks, and sets the config's User-Agent only when that value is non-empty and
            // the request has none, so a value set by the caller or an earlier interceptor wins.
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();
                    if (config.headers != null) {
                        Request.Builder hb = request.newBuilder();
                        for (Map.Entry<String, String> e : config.headers.entrySet()) {
                            if (request.header(e.getKey()) == null) {
                                hb.header(e.getKey(), e.getValue());
                            }
                        }
                        request = hb.build();
                    }
                    String UA = config.getUserAgent();
                    if (!TextUtils.isEmpty(UA) && TextUtils.isEmpty(request.header("User-Agent"))) {
                        Request.Builder builder = request.newBuilder();
                        builder.addHeader("User-Agent", UA);

                        return chain.proceed(builder.build());
                    } else {
                        return chain.proceed(request);
                    }
                }
            });
            if (config.getCookieJar() != null) {
                builder.cookieJar(config.getCookieJar());
            }
            // Stored only when a config is given; with null the client is built from builder
            // defaults and the static config stays unset.
            NetClient.config = config;
        }

        client = builder.build();
    }

    /**
     * Defaults are no interceptors, empty params and headers, a fixed User-Agent and keepAlive on.
     * addInterceptor and setHeaders return this so calls can be chained.
     */
    public static class ClientConfig {
        private ArrayList<Interceptor> interceptors;
        private HashMap<String, String> extraParams;
        private HashMap<String, String> headers;
        private String userAgent;
        private CookieJar cookieJar;
        private boolean keepAlive;

        public ClientConfig() {
            interceptors = new ArrayList<>();
            extraParams = new HashMap<>();
            headers = new HashMap<>();
            userAgent = "okhttp/sampleapp";
            keepAlive = true;
        }

        public String getUserAgent() {
            return userAgent;
        }

        public CookieJar getCookieJar() {
            return cookieJar;
        }

        public ArrayList<Interceptor> getInterceptors() {
            return interceptors;
        }

        public void setUserAgent(String userAgent) {
            this.userAgent = userAgent;
        }

        public ClientConfig addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public ClientConfig setHeaders(HashMap<String, String> headers) {
            this.headers = headers;
            return this;
        }
    }

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final HashMap<Object, Call> calls = new HashMap<>();

    public static void request(Context context, NetRequestBuilder builder, TaskBase task) {
        send(null, builder, task);
    }

    /**
     * Runs the request on a worker thread (POST with the body fields as a form, or GET when the
     * options say so), parses the envelope there, and dispatches the outcome on the main thread.
     */
    public static void send(final Object tag, final NetRequestBuilder builder, final TaskBase task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpCallResult result = new HttpCallResult(builder.getUrl());
                Call call = null;
                try {
                    OkHttpClient base = client != null ? client : new OkHttpClient();
                    OkHttpClient http = base.newBuilder()
                            .connectTimeout(builder.getOption().connectTimeout, TimeUnit.MILLISECONDS)
                            .readTimeout(builder.getOption().readTimeout, TimeUnit.MILLISECONDS).build();
                    HttpUrl.Builder url = HttpUrl.get(builder.getUrl()).newBuilder();
                    for (Map.Entry<String, String> e : builder.getQuery().entrySet()) {
                        url.addQueryParameter(e.getKey(), e.getValue());
                    }
                    Request.Builder rb = new Request.Builder();
                    if (builder.getOption().post) {
                        FormBody.Builder form = new FormBody.Builder();
                        for (Map.Entry<String, String> e : builder.getBody().entrySet()) {
                            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                        }
                        rb.post(form.build());
                    } else {
                        for (Map.Entry<String, String> e : builder.getBody().entrySet()) {
                            url.addQueryParameter(e.getKey(), e.getValue());
                        }
                    }
                    rb.url(url.build());
                    for (Map.Entry<String, String> e : builder.getHeaders().entrySet()) {
                        rb.header(e.getKey(), e.getValue());
                    }
                    call = http.newCall(rb.build());
                    if (tag != null) {
                        synchronized (calls) { calls.put(tag, call); }
                    }
                    try (Response response = call.execute()) {
                        result.setStatusCode(response.code());
                        String body = response.body() != null ? response.body().string() : "";
                        result.setResult(new Gson().fromJson(body, FzHttpResponseObject.class));
                    }
                } catch (Exception e) {
                    result.setException(e);
                } finally {
                    if (tag != null) {
                        synchronized (calls) { if (calls.get(tag) == call) calls.remove(tag); }
                    }
                }
                if (task == null) {
                    return;
                }
                task.parseResult(result);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        task.dispatchResult(result);
                    }
                });
            }
        });
    }

    public static void cancel(Object tag) {
        if (tag == null) return;
        synchronized (calls) {
            Call call = calls.remove(tag);
            if (call != null) call.cancel();
        }
    }
}
