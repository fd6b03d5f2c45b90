/*
 * Wraps one shared OkHttpClient, reached through getInstance, to send asynchronous GET, form POST
 * and signed binary POST requests. Each request method builds a Request, enqueues it, and reports
 * through the HttpResultCallback. A 200 body is parsed by Gson into the callback's mType and
 * passed to onSuccess. Any other status goes to onError with that status and message, and
 * transport failures or exceptions go to onError with a local code. Only postByte adds the signed
 * headers, which read the SDK options from MgImManager at send time.
 */
package com.cyvenor.im.sdk.http;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.cyvenor.im.sdk.base.bean.MGIMSDKOption;
import com.cyvenor.im.sdk.base.bean.NS_ENUM;
import com.cyvenor.im.sdk.base.utils.ObjectUtils;
import com.cyvenor.im.sdk.encryption.Md5Util;
import com.cyvenor.im.sdk.http.callback.HttpResultCallback;
import com.cyvenor.im.sdk.manager.MgImManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpClientManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built manager to
     * other threads.
     */
    private static volatile OkHttpClientManager mInstance;
    private OkHttpClient mOkHttpClient;

    /**
     * The read, connect and write timeouts are each 4 seconds, so a slow server surfaces as an
     * IOException in onFailure.
     */
    private static final int READ_TIMEOUT = 4; // 单位：秒
    private static final int CONNECT_TIMEOUT = 4; // 单位：秒
    private static final int WRITE_TIMEOUT = 4; // 单位：秒


    private OkHttpClientManager() {
        if (mOkHttpClient == null) {
            // The pool keeps up to 32 idle connections alive for 5 minutes so they can be reused
            // across requests.
            mOkHttpClient = new OkHttpClient.Builder()
                    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .connectionPool(new ConnectionPool(32, 5L, TimeUnit.MINUTES))
                    .build();
        }
    }

    private Headers getImSendHeaders() {
        Headers.Builder builder = new Headers.Builder();
        long currentTimestamp = System.currentTimeMillis();
        MGIMSDKOption options = MgImManager.getInstance().getMGIMSDKOption();
        // The signature is the MD5 of appId, appKey, timestamp and secret joined with no
        // separator, then trimmed. Example: appId 100, key "k", timestamp 123 and secret "s" hash
        // "100k123s". The same timestamp is sent in its header.
        String sign = Md5Util.md5((options.getSoaAppId() + options.getSoaAppKey() + currentTimestamp + options.getSoaAppSecret()).trim().getBytes());
        builder.add("X-Im-Send", "v1");
        builder.add("appId", options.getSoaAppId() + "");
        builder.add("appKey", options.getSoaAppKey());
        builder.add("timestamp", currentTimestamp + "");
        builder.add("sign", sign);
        return builder.build();
    }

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
     * Builds only the "k=v&k=v" part with no leading "?", so callers must pass a url that already
     * ends in one. The pair order follows HashMap iteration and is unspecified. A null value
     * becomes the text "null".
     */
    private String toGetParams(HashMap<String, String> params) {
        StringBuilder result = new StringBuilder();
        int i = 0;
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            i++;
            // The "&" goes after every pair except the last, because i counts the pairs written so
            // far. Example: {a: "x y"} gives "a=x+y".
            result.append(key).append("=").append(encodeValue(String.valueOf(params.get(key)))).append(params.size() > i ? "&" : "");
        }
        return result.toString();
    }

    private static String encodeValue(String value) {
        try {
            // The encoding is form-style, so spaces become "+". If UTF-8 were refused, the raw
            // value would be used unencoded.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private FormBody toPostParams(HashMap<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            // A null value throws NullPointerException here, synchronously inside post, before any
            // request is sent or any callback runs.
            builder.add(key, Objects.requireNonNull(params.get(key)));
        }
        return builder.build();
    }

    /**
     * Only the singleton reference is cleared, and the OkHttpClient is not touched. The next
     * getInstance builds a new manager with a new client.
     */
    public void close() {
        mInstance = null;
    }

    public void get(String url, HashMap<String, String> params, final HttpResultCallback httpResultCallback) {
        final String newUrl = url + toGetParams(params);
        Request request = new Request.Builder().url(newUrl).build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns immediately. Both callbacks run on OkHttp's dispatcher threads, not the
        // caller's thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (httpResultCallback != null) {
                    httpResultCallback.onError(-1, e.toString());
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    // Only exactly 200 counts as success. Other 2xx codes such as 204 go to
                    // onError.
                    if (response.code() == 200) {
                        if (httpResultCallback != null) {
                            if (ObjectUtils.isNotEmpty(response.body())) {
                                Gson gson = new Gson();
                                httpResultCallback.onSuccess(gson.fromJson(response.body().string(), httpResultCallback.mType));
                            } else {
                                Gson gson = new Gson();
                                // Gson returns null for empty input, so onSuccess receives null
                                // when there is no body.
                                httpResultCallback.onSuccess(gson.fromJson("", httpResultCallback.mType));
                            }
                        }
                    } else {
                        // The code and message stay readable after close, so the onError call
                        // below still gets them.
                        response.close();
                        if (httpResultCallback != null) {
                            httpResultCallback.onError(response.code(), response.message());
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (httpResultCallback != null) {
                        httpResultCallback.onError(-1, ex.toString());
                    }
                }
            }
        });
    }

    public void post(String url, HashMap<String, String> params, final HttpResultCallback httpResultCallback) {
        // The params become a form-encoded body. The URL is used as given and no signed headers
        // are added.
        Request request = new Request.Builder().url(url).post(toPostParams(params)).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (httpResultCallback != null) {
                    httpResultCallback.onError(-1, e.toString());
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    if (response.code() == 200) {
                        if (ObjectUtils.isNotEmpty(response.body())) {
                            Gson gson = new Gson();
                            httpResultCallback.onSuccess(gson.fromJson(response.body().string(), httpResultCallback.mType));
                        } else {
                            Gson gson = new Gson();
                            httpResultCallback.onSuccess(gson.fromJson("", httpResultCallback.mType));
                        }
                    } else {
                        response.close();
                        if (httpResultCallback != null) {
                            httpResultCallback.onError(response.code(), response.message());
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (httpResultCallback != null) {
                        httpResultCallback.onError(-1, ex.toString());
                    }
                }
            }
        });
    }

    /**
     * The raw bytes are sent as application/octet-stream along with the signed X-Im-Send headers,
     * which are rebuilt per call with a fresh timestamp.
     */
    public void postByte(String url, byte[] body, final HttpResultCallback httpResultCallback) {
        Request request = new Request.Builder().headers(getImSendHeaders()).url(url).post(
                RequestBody.create(MediaType.parse("application/octet-stream"), body)).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (httpResultCallback != null) {
                    // Transport failures here report the SDK's HTTP-request-failed code, while get
                    // and post report -1. Parse and callback exceptions below still report -1.
                    httpResultCallback.onError(NS_ENUM.MGIM_LOCAL_ERROR_CODE_HTTP_REQUEST_FAILED.getValue(), e.toString());
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    if (response.code() == 200) {
                        if (httpResultCallback != null) {
                            if (ObjectUtils.isNotEmpty(response.body())) {
                                Gson gson = new Gson();
                                httpResultCallback.onSuccess(gson.fromJson(response.body().string(), httpResultCallback.mType));
                            } else {
                                Gson gson = new Gson();
                                httpResultCallback.onSuccess(gson.fromJson("", httpResultCallback.mType));
                            }
                        }
                    } else {
                        response.close();
                        if (httpResultCallback != null) {
                            httpResultCallback.onError(response.code(), response.message());
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (httpResultCallback != null) {
                        httpResultCallback.onError(-1, ex.toString());
                    }
                }
            }
        });
    }


}
