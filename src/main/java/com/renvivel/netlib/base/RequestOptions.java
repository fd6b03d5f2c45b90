/*
 * Per-request transport options (method, timeouts) and where an added parameter goes.
 */
package com.renvivel.netlib.base;

public class RequestOptions {
    public enum HeaderType {
        HEADER, BODY, URL
    }

    public boolean post = true;
    public int connectTimeout = 10_000;
    public int readTimeout = 10_000;
}
