/*
 * Wraps an OkHttp ResponseBody so every read through source() is counted and turned into a
 * whole-number percentage for a DownloadCallback. Length and media type come straight from the
 * wrapped body. The callback fires only when the percentage changes, not once per read.
 */
package com.cyvenor.groot.arch.net;

import com.cyvenor.groot.arch.net.BaseOkHttpDownloadHelper.DownloadCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody upstream;
    private volatile int lastProgress = -1;
    private final DownloadCallback callback;
    private BufferedSource bufferedSource;

    ProgressResponseBody(ResponseBody upstream, DownloadCallback callback) {
        this.upstream = upstream;
        this.callback = callback;
    }

    @Override
    public long contentLength() {
        return upstream.contentLength();
    }

    @Override
    public MediaType contentType() {
        return upstream.contentType();
    }

    @Override
    public BufferedSource source() {
        // Created once and cached, so repeated source() calls share one counting stream and one
        // running total.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(upstream.source()));
        }
        return bufferedSource;
    }

    /**
     * Wraps the source to report download progress.
     */
    private Source source(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // E.g. 500 of 2000 bytes gives 25; a further 10 bytes gives 25.5, truncated to 25,
                // so no callback follows.
                long contentLength = upstream.contentLength();
                if (contentLength < 0) {
                    // Length unknown, so no percentage can be reported.
                    return bytesRead;
                }
                int progress = (int) ((totalBytesRead * 100.0) / contentLength);
                if (lastProgress == progress) {
                    return bytesRead;
                }
                lastProgress = progress;
                callback.onProgress(progress, totalBytesRead, upstream.contentLength());
                return bytesRead;
            }
        };
    }
}
