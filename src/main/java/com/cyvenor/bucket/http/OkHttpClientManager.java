/*
 * The upload SDK's HTTP client (like the IM SDK's OkHttpClientManager): GET with query
 * parameters, POST as form, or POST of a JSON body with the parameters in the query string. A 200
 * answer is parsed into the callback's type; anything else reports the HTTP code.
 */
package com.cyvenor.bucket.http;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.cyvenor.bucket.http.callback.HttpResultCallback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One shared client serves every request. Connect, read and write each time out after 10 seconds.
 */
public class OkHttpClientManager {
    private static volatile OkHttpClientManager mInstance;
    private final OkHttpClient mOkHttpClient;

    private static final int TIMEOUT = 10; // 单位：秒

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient.Builder()
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Double-checked locking. The volatile field makes the built instance visible to other threads
     * before they skip the lock.
     */
    public static OkHttpClientManager getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpClientManager.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpClientManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Builds "k1=v1&k2=v2" in the map's iteration order. Keys go in unencoded, values are UTF-8
     * URL-encoded, and a null value becomes empty: {q: "a b", n: null} gives "q=a+b&n=". No "?" is
     * added, so the url given to get and to the JSON post must already end where the query starts.
     * An empty map leaves the url unchanged.
     */
    private String toGetParams(Map<String, String> params) {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (result.length() > 0) {
                result.append('&');
            }
            // UTF-8 is always supported, so in practice the exception is never thrown.
            try {
                result.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        return result.toString();
    }

    public void get(String url, Map<String, String> params, final HttpResultCallback httpResultCallback) {
        enqueue(new Request.Builder().url(url + toGetParams(params)).build(), httpResultCallback);
    }

    /**
     * Sends the parameters as a form body. Null values are sent as empty strings.
     */
    public void post(String url, Map<String, String> params, final HttpResultCallback httpResultCallback) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        enqueue(new Request.Builder().url(url).post(builder.build()).build(), httpResultCallback);
    }

    /**
     * The JSON goes in the body and params go in the query string. A null json sends an empty
     * body.
     */
    public void post(String url, String json, Map<String, String> params, final HttpResultCallback httpResultCallback) {
        RequestBody body = RequestBody.create(json == null ? "" : json, MediaType.get("application/json; charset=utf-8"));
        enqueue(new Request.Builder().url(url + toGetParams(params)).post(body).build(), httpResultCallback);
    }

    @SuppressWarnings("unchecked")
    private void enqueue(Request request, final HttpResultCallback httpResultCallback) {
        // OkHttp runs these callbacks on its dispatcher threads, not on the main thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (httpResultCallback != null) {
                    // Network failures and timeouts report code -1.
                    httpResultCallback.onError(-1, e.toString());
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    if (httpResultCallback == null) {
                        return;
                    }
                    // Only exactly 200 counts as success. A 201 or a 204 goes to onError with its
                    // HTTP code.
                    if (response.code() == 200) {
                        ResponseBody body = response.body();
                        String text = body == null ? "" : body.string();
                        Type type = httpResultCallback.mType;
                        // A String callback gets the raw text. Other types go through a new Gson,
                        // which yields null for an empty body.
                        httpResultCallback.onSuccess(type == String.class ? text : new Gson().fromJson(text, type));
                    } else {
                        httpResultCallback.onError(response.code(), response.message());
                    }
                } catch (Exception ex) {
                    // Parsing errors end here with code -2. So do exceptions thrown inside
                    // onSuccess, which means onError can follow an onSuccess that already started.
                    ex.printStackTrace();
                    httpResultCallback.onError(-2, ex.toString());
                } finally {
                    // Closes the response on every path, including the early return when the
                    // callback is null.
                    response.close();
                }
            }
        });
    }
}
