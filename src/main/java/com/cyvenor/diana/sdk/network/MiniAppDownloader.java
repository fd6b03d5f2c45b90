/*
 * Downloads a mini-app package zip for a given app id, version and variant into that version's
 * temp directory, named appId_version_variant.zip, and reports to a DownloadListener. download
 * picks downloadSync or downloadAsync from the LoadRequest. downloadWithTag is a blocking variant
 * that also gives a tag to the request builder. Every path ends in writeBodyToFile, which copies
 * the body in 2 KB chunks, reports progress for each chunk, then calls onComplete or onError. The
 * int version is passed around as decimal text and parsed back to an int to choose the directory.
 */
package com.cyvenor.diana.sdk.network;

import android.content.Context;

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

public class MiniAppDownloader {

    //用于保存zip包
    public static void writeBodyToFile(Context context, String appId, String version, String variant, ResponseBody body, DownloadListener callback) {
        if (body != null) {
            byte[] buf = new byte[2048];
            File tmp = StorageUtil.getTempDir(context, appId, Integer.valueOf(version), variant);
            // For example, appId "a1", version "3" and variant "debug" give the file
            // a1_3_debug.zip inside the temp directory for that app, version and variant.
            File file = new File(tmp, appId + "_" + version + "_" + variant + ".zip");
            InputStream in = null;
            FileOutputStream out = null;
            try {
                int len;
                in = body.byteStream();
                long total = body.contentLength();
                out = new FileOutputStream(file);
                long cur = 0;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    cur = cur + len;
                    // Integer percent from float math. After 6144 of 8192 bytes, 6144/8192 gives
                    // 0.75, so the progress is 75.
                    int progress = total > 0 ? (int) (((cur * 1.f) / total) * 100) : 0;
                    if (callback != null) {
                        callback.onProgress(progress, cur, total);
                    }
                }
                // Flushed before onComplete so the listener receives a fully written file.
                out.flush();
                if (callback != null) {
                    callback.onComplete(file);
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            } finally {
                // Runs on every path, closing the stream and the file after success or error.
                IOUtil.closeQuietly(in, out);
            }
        } else {
            if (callback != null) {
                // A null body is reported as a NullPointerException through onError.
                callback.onError(new NullPointerException("response body is null."));
            }
        }
    }

    public static void download(Context context, LoadRequest loadRequest, DownloadListener callback) {
        // A null request is ignored without any callback.
        if (loadRequest == null) {
            return;
        }
        MiniAppDownloader downloader = new MiniAppDownloader();
        if (LoadRequest.isSync(loadRequest)) {
            // String concatenation turns the int version into its decimal text, for example 12
            // becomes "12", which writeBodyToFile parses back.
            downloader.downloadSync(context, LoadRequest.getAppId(loadRequest), "" + LoadRequest.getVersion(loadRequest),
                LoadRequest.getVariant(loadRequest), LoadRequest.getUrl(loadRequest), callback);

        } else {
            downloader.downloadAsync(context, LoadRequest.getAppId(loadRequest), "" + LoadRequest.getVersion(loadRequest),
                LoadRequest.getVariant(loadRequest), LoadRequest.getUrl(loadRequest), callback);
        }
    }

    @WorkerThread
    public static void downloadWithTag(Context context, String tag, LoadRequest loadRequest, DownloadListener callback) {
        if (loadRequest == null) {
            return;
        }
        // The tag is given to the request builder along with the request's URL.
        Request request = new Request.Builder().tag(tag).url(LoadRequest.getUrl(loadRequest)).build();
        try {
            Response response;
            if (callback != null) {
                // onStart fires before the call, so a connection failure produces onStart followed
                // by onError.
                callback.onStart();
            }
            response = MiniAppNetworkManager.getInstance().execute(request);
            if (!response.isSuccessful()) {
                response.close();
                if (callback != null) {
                    callback.onError(new IOException("HTTP " + response.code()));
                }
                return;
            }
            ResponseBody body = response.body();
            if (body != null) {
                writeBodyToFile(context, LoadRequest.getAppId(loadRequest), "" + LoadRequest.getVersion(loadRequest),
                    LoadRequest.getVariant(loadRequest), body, callback);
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
     * No check on the URL here. The request is enqueued, and both outcomes are delivered on the
     * network callback thread.
     */
    public final void downloadAsync(Context context, String appId, String version, String variant, String url, DownloadListener callback) {
        Request request = new Request.Builder().url(url).build();
        MiniAppNetworkManager.getInstance().enqueue(request, new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A failure before any response skips onStart and goes straight to onError.
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // onStart is sent only once a response exists, just before the body is written.
                if (callback != null) {
                    callback.onStart();
                }
                if (!response.isSuccessful()) {
                    response.close();
                    if (callback != null) {
                        callback.onError(new IOException("HTTP " + response.code()));
                    }
                    return;
                }
                ResponseBody body = response.body();
                writeBodyToFile(context, appId, version, variant, body, callback);
            }

        });
    }

    @WorkerThread
    public final void downloadSync(Context context, String appId, String version, String variant, String url, DownloadListener callback) {
        Request request = new Request.Builder().url(url).build();
        try {
            Response response;
            if (callback != null) {
                callback.onStart();
            }
            response = MiniAppNetworkManager.getInstance().execute(request);
            if (!response.isSuccessful()) {
                response.close();
                if (callback != null) {
                    callback.onError(new IOException("HTTP " + response.code()));
                }
                return;
            }
            ResponseBody body = response.body();
            if (body != null) {
                writeBodyToFile(context, appId, version, variant, body, callback);
            } else {
                if (callback != null) {
                    callback.onError(new NullPointerException("response body is null."));
                }
            }
        } catch (IOException e) {
            // The stack trace is printed and the same exception is passed on to the listener.
            e.printStackTrace();
            if (callback != null) {
                callback.onError(e);
            }
        }
    }


    /**
     * Holder for one package download. The private constructor forces use of Builder. The version
     * defaults to 0 when Builder.setVersion is never called, and in that case the directory and
     * file name use 0.
     */
    public static class LoadRequest {

        public String appId;
        public int version;
        public String variant;
        public String url;
        public boolean sync;

        public static boolean isSync(LoadRequest loadRequest) {
            return loadRequest.sync;
        }


        public static boolean setSync(LoadRequest loadRequest, boolean sync) {
            loadRequest.sync = sync;
            return loadRequest.sync;
        }

        public static String getAppId(LoadRequest loadRequest) {
            return loadRequest.appId;
        }


        public static String setAppId(LoadRequest loadRequest, String appId) {
            loadRequest.appId = appId;
            return loadRequest.appId;
        }

        public static int getVersion(LoadRequest loadRequest) {
            return loadRequest.version;
        }


        public static int setVersion(LoadRequest loadRequest, int version) {
            loadRequest.version = version;
            return loadRequest.version;
        }

        public static String getVariant(LoadRequest loadRequest) {
            return loadRequest.variant;
        }

        public static String setVariant(LoadRequest loadRequest, String variant) {
            loadRequest.variant = variant;
            return loadRequest.variant;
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

            public String appId;
            public int version;
            public String variant;
            public String url;
            public boolean sync;

            public Builder setVersion(int version) {
                this.version = version;
                return this;
            }

            public Builder setAppId(String appId) {
                this.appId = appId;
                return this;
            }


            public Builder setVariant(String variant) {
                this.variant = variant;
                return this;
            }

            public Builder setSync(boolean sync) {
                this.sync = sync;
                return this;
            }

            /**
             * The package is always fetched again; the flag only records that the caller asked.
             */
            public boolean forceDownload;

            public Builder setForceDownload(boolean forceDownload) {
                this.forceDownload = forceDownload;
                return this;
            }

            public Builder setUrl(String url) {
                this.url = url;
                return this;
            }


            /**
             * Copies all five builder fields into a new request. Unset strings stay null and the
             * unset flag stays false, which selects the async path.
             */
            public LoadRequest build() {
                LoadRequest loaderRequest = new LoadRequest();
                LoadRequest.setAppId(loaderRequest, this.appId);
                LoadRequest.setVariant(loaderRequest, this.variant);
                LoadRequest.setSync(loaderRequest, this.sync);
                LoadRequest.setUrl(loaderRequest, this.url);
                LoadRequest.setVersion(loaderRequest, this.version);
                return loaderRequest;
            }
        }
    }
}
