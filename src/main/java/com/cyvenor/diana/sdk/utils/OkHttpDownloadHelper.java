/*
 * Downloads a URL into a local file using one lazily built OkHttp client. An interceptor in that
 * client wraps each response body so that reading it reports percentage progress. download runs
 * the call synchronously on the caller's thread. writeResponse then checks the response, recreates
 * the target file, copies the body into it and reports the result through DownloadCallback.
 * DownloadResponseCallback sends asynchronous responses into the same writeResponse. The singleton
 * shares the client, a map of in-flight calls keyed by URL and an active-task counter.
 */
package com.cyvenor.diana.sdk.utils;

import androidx.annotation.WorkerThread;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public final class OkHttpDownloadHelper {
    /**
     * Decremented once for every writeResponse call, whatever its outcome.
     */
    public AtomicInteger activeTasks = new AtomicInteger(0);
    public OkHttpClient client;

    /**
     * Keyed by URL, so two concurrent downloads of the same URL share one entry, and the first one
     * to finish removes it.
     */
    public HashMap<String, Call> calls = new HashMap<>(8);
    public static OkHttpDownloadHelper instance = new OkHttpDownloadHelper();

    public static OkHttpDownloadHelper getInstance() {
        return instance;
    }

    // 使用同步方式下载
    @WorkerThread
    public void download(String url, String path, DownloadCallback callback) {
        // onStart fires before any network work, so a failing call still produces onStart followed
        // by onError.
        callback.onStart(path, url);
        Request request = new Request.Builder().get().url(url).tag(callback).build();
        Call call = getClient(callback).newCall(request);

        Response response;
        try {
            // Blocks the current thread until the response arrives, hence @WorkerThread. The body
            // is read later, in writeResponse.
            response = call.execute();
        } catch (Exception e) {
            // A null exception message becomes the text "null". Returning here skips
            // writeResponse, so its finally block, which decrements the counter and removes the
            // call from the map, does not run for this failure.
            callback.onError(path, url, "" + e.getMessage());
            return;
        }
        writeResponse(url, path, call, response, callback);
    }

    /**
     * The client is built once under the instance lock and then reused. The interceptor reports
     * progress to the callback tagged on each request, and otherwise to the callback from that
     * first call.
     */
    public final synchronized OkHttpClient getClient(DownloadCallback callback) {
        if (client == null) {
            client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Swapping in a ProgressResponseBody makes the body read in writeResponse
                        // drive onProgress.
                        Response originalResponse = chain.proceed(chain.request());
                        Object tag = chain.request().tag();
                        DownloadCallback target =
                            tag instanceof DownloadCallback ? (DownloadCallback) tag : callback;
                        return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), target))
                            .build();
                    }
                })
                .build();
        }

        return client;
    }

    public final void writeResponse(String url, String path, Call call, Response response,
        DownloadCallback callback) {
        // Registered before the body is read and removed in finally, so the map holds this call
        // only while this method runs.
        synchronized (calls) {
            calls.put(url, call);
        }
        BufferedSource source;
        try {
            // When this check fails, any existing file at path is deleted, and the status code and
            // message are reported.
            if (!response.isSuccessful()) {
                new File(path).delete();
                callback.onError(path, url,
                    "HTTP Error: " + response.code() + " " + response.message());
            } else if (response.body() == null) {
                new File(path).delete();
                callback.onError(path, url, "Response body is null");
            } else {
                long contentLength = response.body().contentLength();
                // Only a declared length of exactly 0 is rejected here. An unknown length of -1
                // passes and is written out.
                if (contentLength == 0) {
                    new File(path).delete();
                    callback.onError(path, url, "Downloaded file is empty");
                } else {
                    source = response.body().source();
                    File file = new File(path);
                    // The old file is removed and parent directories are created before writing,
                    // so new data never lands after leftover bytes from an earlier download.
                    file.delete();

                    File dir = file.getParentFile();
                    dir.mkdirs();
                    file.createNewFile();
                    BufferedSink sink = Okio.buffer(Okio.sink(file));
                    // readAll pulls the whole body through the progress-reporting source into the
                    // file.
                    try {
                        source.readAll(sink);
                        sink.flush();
                    } finally {
                        sink.close();
                    }
                    source.close();
                    // The written size is checked only when the declared length is positive. With
                    // a length of -1, an empty file still reaches onSuccess.
                    if (file.length() == 0 && contentLength > 0) {
                        callback.onError(path, url, "File write failed, file is empty");
                    } else {
                        // Content-Type is an empty string when the header is absent.
                        callback.onSuccess(path, response.header("Content-Type", ""), url,
                            response.code());
                    }
                }
            }
        } catch (Exception e) {
            // Any exception deletes the partial file. The message passed on may be null here,
            // because nothing is prefixed to it.
            new File(path).delete();
            callback.onError(path, url, e.getMessage());
            e.printStackTrace();
        } finally {
            activeTasks.decrementAndGet();
            synchronized (calls) {
                calls.remove(url);
            }
            if (response.body() != null) {
                response.body().close();
            }
        }
    }

    public interface DownloadCallback {
        void onSuccess(String savePath, String contentType, String url, int statusCode);

        void onProgress(int progress, long written, long total);

        void onStart(String path, String url);

        void onError(String path, String url, String errMsg);
    }

    public static abstract class DownloadCallbackAdapter implements DownloadCallback {
        @Override
        public void onSuccess(String savePath, String contentType, String url, int statusCode) {
        }

        @Override
        public void onProgress(int progress, long written, long total) {
        }

        @Override
        public void onStart(String path, String url) {
        }

        @Override
        public void onError(String path, String url, String errMsg) {
        }
    }

    public class ProgressResponseBody extends ResponseBody {
        public final ResponseBody body;
        public final DownloadCallback callback;
        public BufferedSource bufferedSource;
        /**
         * Starts at -1, so the first read always reports, even at 0%.
         */
        public volatile int progress = -1;

        public ProgressResponseBody(ResponseBody body, DownloadCallback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public BufferedSource source() {
            // Cached, so repeated source() calls share one buffer and one running byte total.
            if (bufferedSource == null) {
                bufferedSource =
                    Okio.buffer(source(body.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                public long totalRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // End of stream (-1) adds nothing to the total.
                    totalRead += bytesRead != -1 ? bytesRead : 0;
                    // Example: 512 of 2048 bytes gives (int)(51200.0 / 2048) = 25. An unknown
                    // length of -1 keeps the value at 0.
                    int progressTmp = body.contentLength() > 0 ? (int) (totalRead * 100.0 / body.contentLength()) : 0;
                    if (progress != progressTmp) {
                        progress = progressTmp;
                        // Fires only when the whole-number percentage changes, so a file of known
                        // length gets at most 101 distinct calls.
                        callback.onProgress(progressTmp, totalRead, body.contentLength());
                    }
                    return bytesRead;
                }
            };
        }
    }
}
