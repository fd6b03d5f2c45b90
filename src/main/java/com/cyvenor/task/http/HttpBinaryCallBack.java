/*
 * Callback base whose binary result is the channel's buffered bytes, returned as a new in-memory
 * input stream.
 */
package com.cyvenor.task.http;

import java.io.InputStream;

public abstract class HttpBinaryCallBack extends HttpCallBack<InputStream> {
    public HttpBinaryCallBack() {
    }

    @Override
    public InputStream getResultBinaryData(HttpBinaryChannel channel) throws Exception {
        return channel.toInputStream();
    }
}
