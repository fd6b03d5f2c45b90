/*
 * OkHttp network interceptor that passes each request on unchanged and returns the response as
 * received.
 */
package com.mirevio.soa.push.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class QuickAppMonitorIntercept implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request);
    }
}
