/*
 * In-memory byte sink that a transfer writes into and a reader later reads back as a stream.
 */
package com.cyvenor.task.http;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpBinaryChannel {
    public ByteArrayOutputStream buffer;

    @NonNull
    public InputStream toInputStream() {
        // Before createOutputStream is called the buffer is null, so readers get an empty stream
        // instead of null.
        byte[] buff = this.buffer != null ? this.buffer.toByteArray() : new byte[0];
        return new ByteArrayInputStream(buff);
    }

    @NonNull
    public OutputStream createOutputStream() {
        // Each call replaces the buffer and discards any bytes written earlier.
        this.buffer = new ByteArrayOutputStream();
        return this.buffer;
    }
}
