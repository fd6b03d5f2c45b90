/*
 * Downloads a url to a file path through one shared instance and reports start, progress, success
 * or error to a DownloadCallback. withClient sets the base OkHttpClient, and each download derives
 * its own client whose response bodies are wrapped in ProgressResponseBody, so progress comes from
 * reading the body. The call is enqueued; handleResponse checks the response, rewrites the target
 * file from the body stream and reports one outcome, updating the url-keyed calls map and
 * activeCount in its finally block.
 */
package com.cyvenor.groot.arch.net;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public final class BaseOkHttpDownloadHelper {
    private OkHttpClient client;

    // 下载中计数
    private AtomicInteger activeCount = new AtomicInteger(0);

    // the running calls
    private HashMap<String, Call> calls = new HashMap<>(8);

    private static BaseOkHttpDownloadHelper instance = new BaseOkHttpDownloadHelper();

    private BaseOkHttpDownloadHelper() {
    }

    /**
     * Sets the client on the one shared instance, so the latest call applies to every caller; it
     * must run before download, since createClient builds from this client.
     */
    public static BaseOkHttpDownloadHelper withClient(OkHttpClient client) {
        instance.client = client;
        return instance;
    }

    private OkHttpClient createClient(final DownloadCallback callback) {
        return client.newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .addNetworkInterceptor(chain -> {
                    // Proceeds with the request and returns a copy of the response whose body
                    // counts bytes for this download's callback.
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), callback))
                            .build();
                })
                .build();
    }

    /**
     * 异步下载
     */
    public void download(final String url, final String path, final DownloadCallback callback) {
        Request request = new Request.Builder().url(url).build();
        callback.onStart(path, url);
        OkHttpClient okHttpClient = createClient(callback);
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Appending the empty string turns a null message into the text null, so onError
                // never receives a null error.
                callback.onError(path, url, e.getMessage() + "");
            }

            @Override
            public void onResponse(Call call, Response response) {
                handleResponse(okHttpClient, url, path, call, response, callback);
            }
        });
    }

    /**
     * Handle response and save file
     */
    private void handleResponse(OkHttpClient okHttpClient, final String url, final String path, final Call call, final Response response, final DownloadCallback callback) {
        synchronized (calls) {
            calls.put(url, call);
        }
        try {
            // Each failure branch deletes any file at path first, so a failed download leaves no
            // stale file behind.
            if (!response.isSuccessful()) {
                new File(path).delete();
                callback.onError(path, url, "HTTP Error: " + response.code() + ' ' + response.message());
                return;
            }

            if (response.body() == null) {
                new File(path).delete();
                callback.onError(path, url, "Response body is null");
                return;
            }

            long contentLength = response.body().contentLength();
            // Only an exact zero is rejected here; an unknown length of -1 goes on to the copy.
            if (contentLength == 0) {
                new File(path).delete();
                callback.onError(path, url, "Downloaded file is empty");
                return;
            }

            BufferedSource source = response.body().source();
            File target = new File(path);
            // Deleting, creating the parents, then creating the file gives a fresh empty target; a
            // path with no parent makes getParentFile() null, and that exception is reported by
            // the catch block.
            target.delete();
            target.getParentFile().mkdirs();
            target.createNewFile();
            try (BufferedSink sink = Okio.buffer(Okio.sink(target))) {
                // readAll pulls the whole body through ProgressResponseBody's counting source, which
                // is what drives onProgress.
                source.readAll(sink);
                sink.flush();
            }
            source.close();

            // A positive expected length with an empty file on disk counts as a write failure;
            // otherwise success reports the Content-Type, or an empty string when the header is
            // absent.
            if (target.length() == 0 && contentLength > 0) {
                callback.onError(path, url, "File write failed, file is empty");
            } else {
                String contentType = response.header("Content-Type", "");
                callback.onSuccess(path, contentType, url, response.code());
            }

        } catch (Exception e) {
            new File(path).delete();
            callback.onError(path, url, e.getMessage());
            e.printStackTrace();
        } finally {
            // Also runs after each early return above, so the counter and the calls map are
            // updated on success and on every failure path.
            activeCount.decrementAndGet();
            synchronized (calls) {
                calls.remove(url);
            }
            if (response.body() != null) {
                response.body().close();
            }
        }
    }

    public interface DownloadCallback {
        void onStart(String path, String url);

        void onProgress(int percent, long totalBytesRead, long contentLength);

        void onSuccess(String path, String contentType, String url, int statusCode);

        void onError(String path, String url, String error);
    }

    /**
     * Empty bodies let a caller override only the callbacks it needs.
     */
    public static abstract class DownloadCallbackAdapter implements DownloadCallback {
        @Override
        public void onStart(String url, String path) {
        }

        @Override
        public void onProgress(int percent, long totalBytesRead, long contentLength) {
        }

        @Override
        public void onSuccess(String path, String contentType, String url, int statusCode) {
        }

        @Override
        public void onError(String path, String url, String error) {
        }
    }

}
