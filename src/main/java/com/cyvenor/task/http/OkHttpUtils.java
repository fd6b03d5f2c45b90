/*
 * Returns a response body's byte count taken from its source, cast to int, so sizes past
 * Integer.MAX_VALUE wrap.
 */
package com.cyvenor.task.http;

import java.io.IOException;

import okhttp3.ResponseBody;

import okio.BufferedSource;

public class OkHttpUtils {

    public static int getBodyLength(ResponseBody body) throws IOException {
        BufferedSource source = body.source();
        source.request(Long.MAX_VALUE);
        return (int) source.getBuffer().size();
    }
}
