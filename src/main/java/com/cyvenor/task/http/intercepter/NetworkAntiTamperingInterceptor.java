/*
 * Asks every proxy and carrier cache on the way not to alter bodies (Cache-Control: no-transform,
 * RFC 9111 5.2.1.6), so the JSON the app parses is the one the server sent.
 */
package com.cyvenor.task.http.intercepter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkAntiTamperingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String cacheControl = request.header("Cache-Control");
        if (cacheControl == null || !cacheControl.contains("no-transform")) {
            request = request.newBuilder()
                    .header("Cache-Control", cacheControl == null ? "no-transform" : cacheControl + ", no-transform")
                    .build();
        }
        return chain.proceed(request);
    }
}
