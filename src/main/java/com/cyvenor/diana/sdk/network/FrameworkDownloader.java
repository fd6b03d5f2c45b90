/*
 * Downloads a zip from a URL into the internal temp directory as fileName.zip and reports progress
 * and the result to a DownloadListener. download reads a LoadRequest and picks one of two paths.
 * downloadSync executes the call on the current thread. downloadAsync enqueues it on
 * MiniAppNetworkManager and handles the response in OkHttp's callback. Both hand the body to
 * writeBodyToFile, which streams it to disk in 2 KB chunks. Callbacks arrive in the order onStart,
 * onProgress per chunk, then onComplete or onError. A blank URL returns without any callback.
 */
package com.cyvenor.diana.sdk.network;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cyvenor.diana.sdk.utils.IOUtil;
import com.cyvenor.diana.sdk.utils.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 远程框架下载类
 */
public class FrameworkDownloader {

    //用于保存zip包
    public final void writeBodyToFile(Context context, String fileName, ResponseBody body, DownloadListener callback) {
        if (body != null) {
            // Copies the body in 2048-byte reads. FileOutputStream truncates any file left by an
            // earlier download of the same name.
            byte[] buf = new byte[2048];
            File tmp = StorageUtil.getInternalTempDir(context);
            File file = new File(tmp, fileName + ".zip");
            InputStream in = null;
            FileOutputStream out = null;
            try {
                int len;
                in = body.byteStream();
                // The reported length is used as the denominator for every progress value.
                long total = body.contentLength();
                out = new FileOutputStream(file);
                long cur = 0;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    cur = cur + len;
                    // Percent done as an int. After 1024 of 4096 bytes, 1024/4096 gives 0.25, and
                    // times 100 gives 25. Float math keeps the ratio from truncating to 0 as long
                    // division would.
                    int progress = total > 0 ? (int) (((cur * 1.f) / total) * 100) : 0;
                    if (callback != null) {
                        callback.onProgress(progress, cur, total);
                    }
                }
                // Flushed before onComplete so the listener gets a fully written file.
                out.flush();
                if (callback != null) {
                    callback.onComplete(file);
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            } finally {
                // Runs on every path so the stream and the file are released even after an error.
                IOUtil.closeQuietly(in, out);
            }
        } else {
            if (callback != null) {
                // A missing body is reported as an error instead of being ignored.
                callback.onError(new NullPointerException("response body is null."));
            }
        }
    }

    /**
     * Static helper that lets the anonymous OkHttp callback in downloadAsync reach this instance's
     * writeBodyToFile.
     */
    public static void writeResponseBody(FrameworkDownloader downloader, Context context, String fileName,
            ResponseBody body, DownloadListener callback) {
        downloader.writeBodyToFile(context, fileName, body, callback);
    }

    public static void download(Context context, LoadRequest loadRequest, DownloadListener callback) {
        // A null request is dropped silently, and no callback is made.
        if (loadRequest == null) {
            return;
        }
        FrameworkDownloader downloader = new FrameworkDownloader();
        if (LoadRequest.isSync(loadRequest)) {
            downloader.downloadSync(context, LoadRequest.getFileName(loadRequest), LoadRequest.getUrl(loadRequest), callback);

        } else {
            downloader.downloadAsync(context, LoadRequest.getFileName(loadRequest), LoadRequest.getUrl(loadRequest), callback);
        }
    }

    public final void downloadAsync(Context context, String fileName, String url, DownloadListener callback) {
        // A blank URL also returns with no callback, so the listener never hears about this
        // request.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Request request = new Request.Builder().url(url).build();
        MiniAppNetworkManager.getInstance().enqueue(request, new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A network failure before any response reaches onError without onStart ever
                // being called.
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Here onStart comes only after a response arrives, unlike downloadSync where it
                // comes before the call. The file write also runs on the callback's thread.
                if (callback != null) {
                    callback.onStart();
                }
                if (!response.isSuccessful()) {
                    response.close();
                    if (callback != null) {
                        callback.onError(new IOException("Unexpected response code " + response.code()));
                    }
                    return;
                }
                ResponseBody body = response.body();
                writeResponseBody(FrameworkDownloader.this, context, fileName, body, callback);
            }

        });
    }

    @WorkerThread
    public final void downloadSync(Context context, String fileName, String url, DownloadListener callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Request request = new Request.Builder().url(url).build();
        try {
            Response response;
            // onStart fires before the call, so a failed connection produces onStart followed by
            // onError.
            if (callback != null) {
                callback.onStart();
            }
            response = MiniAppNetworkManager.getInstance().execute(request);
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected response code " + response.code());
            }
            ResponseBody body = response.body();
            if (body != null) {
                writeBodyToFile(context, fileName, body, callback);
            } else {
                if (callback != null) {
                    callback.onError(new NullPointerException("response body is null."));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(e);
            }
        }
    }


    /**
     * Holder for a download request. The private constructor forces construction through Builder,
     * and the static accessors take the request as their first argument.
     */
    public static class LoadRequest {

        public String url;
        public String fileName;
        public boolean sync;

        public static boolean isSync(LoadRequest loadRequest) {
            return loadRequest.sync;
        }


        /**
         * The setters return the value just stored.
         */
        public static boolean setSync(LoadRequest loadRequest, boolean sync) {
            loadRequest.sync = sync;
            return loadRequest.sync;
        }

        public static String getFileName(LoadRequest loadRequest) {
            return loadRequest.fileName;
        }


        public static String setFileName(LoadRequest loadRequest, String fileName) {
            loadRequest.fileName = fileName;
            return loadRequest.fileName;
        }

        public static String getUrl(LoadRequest loadRequest) {
            return loadRequest.url;
        }

        public static String setUrl(LoadRequest loadRequest, String url) {
            loadRequest.url = url;
            return loadRequest.url;
        }

        private LoadRequest() {
        }

        public static class Builder {

            public String url;
            public String fileName;

            public boolean sync;

            public Builder setUrl(String url) {
                this.url = url;
                return this;
            }


            public Builder setFileName(String fileName) {
                this.fileName = fileName;
                return this;
            }

            public Builder setSync(boolean sync) {
                this.sync = sync;
                return this;
            }


            /**
             * Copies the builder's fields as they are. A URL that was never set leaves url null,
             * which both download paths treat as blank and skip.
             */
            public LoadRequest build() {
                LoadRequest loaderRequest = new LoadRequest();
                LoadRequest.setFileName(loaderRequest, this.fileName);
                LoadRequest.setSync(loaderRequest, this.sync);
                LoadRequest.setUrl(loaderRequest, this.url);
                return loaderRequest;
            }
        }
    }
}
