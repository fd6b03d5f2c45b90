/*
 * Sends asynchronous GET and JSON POST requests through one shared OkHttp client and hands the
 * results to a JsonCallback. GET puts the pairs from buildQuery onto the URL, and POST turns a
 * string map into a JSON body. Both calls are enqueued, so the callbacks run on OkHttp's
 * background threads and not on the caller's thread. A 200 response body is parsed with Gson into
 * the callback's resolved type. Other status codes and I/O errors go to onFailure.
 */
package com.cyvenor.dolphin.http;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.cyvenor.dolphin.http.callback.JsonCallback;
import com.cyvenor.dolphin.utils.ObjectUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpHelper {
    /**
     * Created lazily by getInstance. The field is public and not final, so any code can replace
     * it.
     */
    public static volatile HttpHelper instance;
    /**
     * Built once in the constructor and shared by every request, so its connection pool is reused
     * across calls.
     */
    public OkHttpClient client;

    public static HttpHelper getInstance() {
        if (instance == null) {
            synchronized (HttpHelper.class) {
                if (instance == null) {
                    instance = new HttpHelper();
                }
            }
        }
        return instance;
    }

    public HttpHelper() {
        if (client == null) {
            // Sets three 10-second limits through U, e and X. The pool keeps up to 32 idle
            // connections for 5 minutes.
            client = new OkHttpClient.Builder()
                    .readTimeout(10L, TimeUnit.SECONDS)
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .writeTimeout(10L, TimeUnit.SECONDS)
                    .connectionPool(new ConnectionPool(32, 5L, TimeUnit.MINUTES))
                    .build();
        }
    }

    /**
     * Joins entries as key=value with & between them. index counts the entries seen, so no & is
     * added after the last one. The order follows HashMap iteration, and values are inserted as
     * they are. Example: {a=1, b=2} gives a=1&b=2 or b=2&a=1. An empty map gives an empty string.
     */
    public final String buildQuery(HashMap<String, String> values) {
        StringBuilder query = new StringBuilder();
        int index = 0;
        for (String key : values.keySet()) {
            index++;
            query.append(key).append("=").append(values.get(key)).append(values.size() > index ? "&" : "");
        }
        return query.toString();
    }

    public void get(String url, HashMap<String, String> values, JsonCallback callback) {
        // The query is attached straight onto url with no separator, so url must already end with
        // whatever should come before the query.
        String finalUrl = url + buildQuery(values);
        Request request = new Request.Builder()
                .url(finalUrl)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (callback != null) {
                    // -1 marks a transport failure, which keeps it apart from the HTTP status
                    // codes sent by the other branch.
                    callback.onFailure(-1, e.toString());
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    if (response.code() == 200) {
                        if (callback != null) {
                            if (ObjectUtils.isNotNull(response.body())) {
                                // string() reads and consumes the body, so the body can be read
                                // only once.
                                callback.onSuccess(new Gson().fromJson(response.body().string(), callback.type));
                            } else {
                                callback.onSuccess(new Gson().fromJson("", callback.type));
                            }
                        }
                    } else {
                        response.close();
                        if (callback != null) {
                            callback.onFailure(response.code(), response.message());
                        }
                    }
                } catch (Exception e) {
                    // Any parse or callback exception is printed and then passed to the callback's
                    // onFailure with the response status code.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(response.code(), e.toString());
                    }
                }
            }
        });
    }

    public final RequestBody buildJsonBody(HashMap<String, String> bodies) {
        Gson gson = new Gson();
        // Gson writes the map as a flat JSON object of string values, sent with a UTF-8 JSON media
        // type made through g.
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), gson.toJson(bodies));
    }

    public void post(String url, HashMap<String, String> entities, JsonCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .post(buildJsonBody(entities))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (callback != null) {
                    callback.onFailure(-1, e.toString());
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    if (response.code() == 200) {
                        if (callback != null) {
                            if (ObjectUtils.isNotNull(response.body())) {
                                callback.onSuccess(new Gson().fromJson(response.body().string(), callback.type));
                            } else {
                                callback.onSuccess(new Gson().fromJson("", callback.type));
                            }
                        }
                    } else {
                        response.close();
                        if (callback != null) {
                            callback.onFailure(response.code(), response.message());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(response.code(), e.toString());
                    }
                }
            }
        });
    }
}
