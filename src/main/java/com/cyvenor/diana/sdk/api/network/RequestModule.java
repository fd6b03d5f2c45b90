/*
 * Handles the "request" bridge API by turning parsed JSON parameters into an OkHttp request,
 * queuing it through MiniAppNetworkManager and returning the response body Base64-encoded. For
 * GET, the data object becomes query parameters. For other methods it becomes a form body or a raw
 * body, chosen by the content-type header, which defaults to application/json. Results and
 * failures reach the callback through postToMain; invokeSync does no work.
 */
package com.cyvenor.diana.sdk.api.network;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyvenor.diana.sdk.api.JsBridgeInvokeResponse;
import com.cyvenor.diana.sdk.api.LocalApi;
import com.cyvenor.diana.sdk.api.error.network.NetworkApiError;
import com.cyvenor.diana.sdk.api.params.RequestParams;
import com.cyvenor.diana.sdk.interfaces.IBridge;
import com.cyvenor.diana.sdk.interfaces.ICallback;
import com.cyvenor.diana.sdk.network.MiniAppNetworkManager;
import com.cyvenor.diana.sdk.utils.MiniAppJson;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestModule extends LocalApi {

    @Override
    public String[] apis() {
        // The only name this module answers to, so invoke does not need to check its api argument.
        return new String[]{"request"};
    }

    @Override
    public JsBridgeInvokeResponse invokeSync(IBridge bridge, String api, String param) {
        // Requests are only served asynchronously; the synchronous entry point always returns
        // null.
        return null;
    }

    @Override
    public void invoke(final IBridge bridge, String api, String param, final ICallback callback) {
        MiniLog.debug("RequestModule", "param : " + param);
        RequestParams reqParams = MiniAppJson.fromJson(param, RequestParams.class);
        // A param string that cannot be mapped to RequestParams stops here, before any field is
        // read.
        if (reqParams == null) {
            callback.onApiError(NetworkApiError.REQUEST_PARAMS_PARSE_FAIL);
            return;
        }
        MiniLog.debug("RequestModule", "params : " + reqParams);

        String url = reqParams.getUrl();
        String method = reqParams.getMethod();
        Map<String, String> headerParams = reqParams.getHeaders();
        JsonObject jsonObject = reqParams.getData();

        MiniLog.debug("RequestModule", "data : " + jsonObject);

        if (TextUtils.isEmpty(url)) {
            callback.onApiError(NetworkApiError.REQUEST_NETWORK_URL_IS_NULL);
            return;
        }
        if (TextUtils.isEmpty(method)) {
            // A missing or empty method is treated as GET, so a call with only a url performs a
            // plain GET.
            method = "GET";
        }
        Headers headers = Headers.of(headerParams);
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.headers(headers);
        // The method comparison ignores case, so "get" also takes the query-string branch.
        if ("GET".equalsIgnoreCase(method)) {
            Map<String, Object> parameterMap = new HashMap<>();
            try {
                // Round-trips the data through JSON to get a plain map. A parse exception is
                // swallowed and leaves the empty map, so no query parameters are added.
                parameterMap = MiniAppJson.parseJsonMap(MiniAppJson.toJson(jsonObject));
            } catch (Exception e) {
                e.printStackTrace();
            }
            HttpUrl httpUrl = HttpUrl.parse(url);
            // HttpUrl.parse returns null for a url it cannot parse. In that case the url is used
            // as given and the data is not appended.
            if (httpUrl != null) {
                HttpUrl.Builder httpBuilder = httpUrl.newBuilder();
                Set<Map.Entry<String, Object>> entrySet = parameterMap.entrySet();
                for (Map.Entry<String, Object> parameter : entrySet) {
                    // Each entry is appended and encoded by the builder; for example, data
                    // {"q":"cat"} adds q=cat to the existing query.
                    httpBuilder.addQueryParameter(parameter.getKey(), parameter.getValue().toString());
                }
                url = httpBuilder.build().toString();
            }
            requestBuilder.url(url).get();
        } else {
            // OkHttp header lookup ignores case, so a "Content-Type" header is found as well.
            String contentType = headers.get("content-type");
            if (TextUtils.isEmpty(contentType)) {
                contentType = "application/json";
            }
            RequestBody body;
            // Needs an exact match ignoring case; "application/x-www-form-urlencoded;
            // charset=utf-8" falls to the raw-body branch.
            if ("application/x-www-form-urlencoded".equalsIgnoreCase(contentType)) {
                FormBody.Builder formBodyBuilder = new FormBody.Builder();
                if (jsonObject != null){
                    try {
                        Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
                        for (Map.Entry<String, JsonElement> parameter : entrySet) {
                            // getAsString throws for nested objects or arrays; the catch below
                            // turns that into a params-parse error and nothing is sent.
                            formBodyBuilder.add(parameter.getKey(), parameter.getValue() == null ? null : parameter.getValue().getAsString());
                        }
                    } catch (Exception e) {
                        MiniLog.error(e);
                        callback.onApiError(NetworkApiError.REQUEST_PARAMS_PARSE_FAIL);
                        return;
                    }
                }
                body = formBodyBuilder.build();
                requestBuilder.url(url).method(method, body);
            } else {
                MediaType mediaType = MediaType.parse(contentType);
                // With no data object the body is an empty string, but the method still carries a
                // body.
                body = RequestBody.create(mediaType, jsonObject == null ? "" : jsonObject.toString());
                requestBuilder.url(url).method(method, body);
            }
        }
        // The callback runs on an OkHttp worker thread, so each result is posted to the main
        // thread before the bridge callback is touched.
        MiniAppNetworkManager.getInstance().enqueue(requestBuilder.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                MiniAppNetworkManager.getInstance().postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onApiError(NetworkApiError.REQUEST_EXEC_FAIL);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // Every HTTP response, including error statuses, takes this success path with its
                // body.
                sendEncodedResult(callback, response);
            }
        });
    }

    /**
     * Reads the body as a string, falling back to "" when the body is null. It encodes the bytes
     * with Base64 NO_WRAP and delivers the text on the main thread. For example, "ok" becomes
     * "b2s=".
     */
    public final void sendEncodedResult(final ICallback callback, okhttp3.Response response) throws IOException {
        String result = "";
        try {
            result = response.body().string();
        } catch (NullPointerException e) {
        }
        MiniLog.debug("RequestModule", "result : " + result);
        byte[] data = result.getBytes();
        byte[] base64 = Base64.encode(data, Base64.NO_WRAP);
        // Base64 output is ASCII only, so decoding it as UTF-8 gives the same characters.
        final String base64Str = new String(base64, "UTF-8");
        MiniAppNetworkManager.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(base64Str);
            }
        });
    }
}
