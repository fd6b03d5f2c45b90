/*
 * Wraps OkHttp for the SDK. One shared manager holds two clients that differ only in the seconds
 * passed to their builder calls, plus a map from request tag to the Call started for it. Requests
 * go out through execute, which blocks, or through the enqueue variants, which are asynchronous.
 * Each of these registers its Call under tag.toString() so cancelCall can hand it back later.
 * Downloads build a request, run it, take a file name from the caller or the Content-Disposition
 * header, then stream the body to disk through writeBodyToFile, reporting start, progress,
 * completion or errors to a DownloadListener.
 */
package com.cyvenor.diana.sdk.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.DeviceUtils;
import com.cyvenor.diana.sdk.utils.IOUtil;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.StorageUtil;
import com.cyvenor.groot.base.GrootBaseModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MiniAppNetworkManager {


    public static volatile MiniAppNetworkManager instance;
    public final OkHttpClient client;
    public final OkHttpClient shortTimeoutClient;
    /**
     * Bound to the main Looper, so anything posted through postToMain runs on the UI thread
     * whichever thread posts it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keys are request tags as strings. A second request with an equal tag replaces the first
     * entry, so only the latest Call per tag can be retrieved.
     */
    public final ConcurrentHashMap<String, Call> activeCalls;

    /**
     * Both clients get the same three builder calls: 20 seconds each for client and 5 seconds each
     * for shortTimeoutClient.
     */
    public MiniAppNetworkManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
        shortTimeoutClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();
        activeCalls = new ConcurrentHashMap<>();
    }

    /**
     * Creates the shared manager on first use, checking again inside the class lock so two threads
     * that pass the first check still create it only once.
     */
    public static MiniAppNetworkManager getInstance() {
        if (instance == null) {
            synchronized (MiniAppNetworkManager.class) {
                if (instance == null) {
                    instance = new MiniAppNetworkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Blocks the calling thread for the whole transfer, and every listener callback fires on that
     * same thread.
     */
    public void download(String url, String destDir, String fileName, DownloadListener listener) {
        Request request = buildDownloadRequest(url);
        if (listener != null) {
            listener.onStart();
        }
        try {
            // Goes through the shared instance, so the Call lands in that instance's activeCalls
            // and uses its 20-second client.
            Response response = getInstance().execute(request);
            if (response.isSuccessful()) {
                // An explicit name wins. Otherwise the Content-Disposition header is tried, and if
                // that also yields nothing, the current time in milliseconds, as a decimal string,
                // becomes the name.
                if (TextUtils.isEmpty(fileName)) {//等于null或者length=0
                    fileName = parseFileName(response);
                }
                if (TextUtils.isEmpty(fileName)){
                    fileName = "" + System.currentTimeMillis();
                }
                writeBodyToFile(response.body(), destDir, fileName, listener);
            } else {
                // A response for which C() is false never reaches writeBodyToFile; the error
                // message carries fileName as it stands at this point.
                if (listener!=null)
                    listener.onError(new Exception(String.format("download file err, %s", fileName)));
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener!=null)
                listener.onError(e);
        }


    }

    /**
     * Registers the Call before enqueueing it, so cancelCall can find it even before OkHttp starts
     * running it.
     */
    public void enqueue(Request request, Callback callback) {
        Call call = client.newCall(request);
        Object tag = request.tag();
        if (tag != null) {
            activeCalls.put(tag.toString(), call);
        }
        call.enqueue(callback);
    }

    /**
     * Same path as enqueue, but the request runs on shortTimeoutClient with its 5-second settings.
     */
    public void enqueueShortTimeout(Request request, Callback callback) {
        Call call = shortTimeoutClient.newCall(request);
        Object tag = request.tag();
        if (tag != null) {
            activeCalls.put(tag.toString(), call);
        }
        call.enqueue(callback);
    }

    /**
     * Same path as enqueue; taking a CallbackWrapper means exceptions thrown by its handlers are
     * logged instead of escaping into OkHttp's callback thread.
     */
    public void enqueueWrapped(Request request, CallbackWrapper callback) {
        Call call = client.newCall(request);
        Object tag = request.tag();
        if (tag != null) {
            activeCalls.put(tag.toString(), call);
        }
        call.enqueue(callback);
    }

    /**
     * Synchronous counterpart: the Call is registered under its tag, then call.execute() blocks
     * until a response arrives or an IOException is thrown.
     */
    public Response execute(Request request) throws IOException {
        Call call = client.newCall(request);
        Object tag = request.tag();
        if (tag != null) {
            activeCalls.put(tag.toString(), call);
        }
        return call.execute();
    }

    /**
     * Only removes and returns the registered Call, or null if no call has that tag; cancelling it
     * is left to the caller.
     */
    public Call cancelCall(String tag) {
        return activeCalls.remove(tag);
    }

    /**
     * Request used by download, with mimeType set to application/octet-stream through the
     * builder's a call.
     */
    public final Request buildDownloadRequest(String url) {
        return new Request.Builder()
                .url(url)
                .get()
                .addHeader("mimeType", "application/octet-stream")
                .build();
    }


    public static String getFileName(final Response response) {

       return parseFileName(response);
    }

    public static void saveResponseBody(MiniAppNetworkManager manager, ResponseBody body, String destDir, String fileName, DownloadListener listener) {
        manager.writeBodyToFile(body, destDir, fileName, listener);
    }

    /**
     * Takes the second "; "-separated part of Content-Disposition and strips "filename=" and
     * double quotes, so attachment; filename="game.zip" gives game.zip. A header with no space
     * after the semicolon, or with no second part, yields "", never null.
     */
    public static String parseFileName(final Response response) {
        // 从服务器响应头中获取
        String contentDisposition = response.header("Content-Disposition");
        if (!TextUtils.isEmpty(contentDisposition)) {
            String[] split = contentDisposition.split("; ");
            if (split.length > 1) {
                String name = split[1]
                        .replace("filename=", "")
                        .replace("\"", "");
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            }
        }
        return "";
    }

    /**
     * 主线程执行
     */
    public void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void reportLog(Map<String, String> content) {
        // Runs on the process executors, so building the parameters and the request never happens
        // on the caller's thread. Any exception is swallowed and the log entry is dropped.
        MiniAppProcess.getInstance().getExecutors().execute(() -> {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("logtype", "gamelog");
                params.put("bid", "29.1.5");
                params.put("termid", "18");
                params.put("did", GrootBaseModule.INSTANCE.getDid());
                // Falls back to "" when getUserInfo() returns null, so the entry is still sent.
                params.put("userId", GrootBaseModule.INSTANCE.getUserInfo() == null ? "" : GrootBaseModule.INSTANCE.getUserInfo().getPlayerId());
                params.put("time", String.valueOf(System.currentTimeMillis()));
                params.put("appVersion", DeviceUtils.getAppVersion());
                // Added last, so a caller key equal to a default such as "time" or "userId"
                // overrides the default value.
                params.putAll(content);
                HttpUrl.Builder builder = HttpUrl.parse("https://api.example/dispatcher.do").newBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
                HttpUrl url = builder.build();
                // The empty handleResponse discards the reply, and wrapping it in CallbackWrapper
                // keeps handler errors out of OkHttp's thread.
                enqueue(new Request.Builder()
                        .url(url.toString())
                        .get()
                        .build(), new CallbackWrapper() {
                    @Override
                    public void handleResponse(Call call, Response response) {
                        response.close();
                    }
                });

            } catch (Exception e) {
            }
        });
    }


    /**
     * An empty destPath falls back to the download folder under StorageUtil.cacheRoot. Listener
     * callbacks run on whichever thread calls this method.
     */
    public final void writeBodyToFile(ResponseBody body, String destPath, String fileName, DownloadListener listener) {

        if (TextUtils.isEmpty(destPath)) {
            destPath = StorageUtil.cacheRoot + File.separator + "download";
        }
        if (null != body) {
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            long total = 0;
            long loaded = 0;
            try {
                final byte[] bytes = new byte[4096];
                File file = new File(destPath, fileName);
                // Compares canonical paths, so a name such as "../x" that resolves outside
                // destPath is rejected before anything is written.
                if (!isInsideDir(new File(destPath), file)) {
                    throw new IOException("invalid file name: " + fileName);
                }
                // Creates missing directories, including destPath itself when fileName has no
                // subfolders.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                inputStream = body.byteStream();
                total = body.contentLength();
                int len = 0;
                outputStream = new FileOutputStream(file);
                while ((len = inputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, len);
                    loaded += len;
                    // Percentage written so far: 2048 of 8192 bytes gives (int)(0.25 * 100) = 25.
                    // It stays 0 when contentLength() is -1, OkHttp's value for an unknown length.
                    int progress = total > 0 ? (int) (1.0f * loaded / total * 100) : 0;
                    //广播事件
                    if (null != listener) listener.onProgress(progress, loaded, total);
                }
                outputStream.flush();
                if (null != listener) listener.onComplete(file);
            } catch (Exception e) {
                if (null != listener) listener.onError(e);
            } finally {
                // Closes both streams whatever happened; either may still be null if the failure
                // came before it was opened.
                IOUtil.closeQuietly(inputStream, outputStream);
            }
        } else {
            if (null != listener)
                listener.onError(new NullPointerException("response body is null."));
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links. Appending the separator keeps a sibling
     * such as "/cache/download2/a" from matching the base "/cache/download".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Asynchronous counterpart of download. Failures go straight to the listener, and a successful
     * body is saved through saveResponseBody under savePath. The public fields must be set before
     * the call is enqueued.
     */
    static class DownloadCallback implements okhttp3.Callback {
        public DownloadListener listener;
        public String savePath;
        public MiniAppNetworkManager manager;
        public String fileName;
        public String requestedName;

        @Override
        public void onFailure(Call call, IOException e) {
            if (listener != null) {
                listener.onError(e);
            }
        }

        @Override
        public void onResponse(Call call, Response response) {

            try {
                if (response.isSuccessful()) {
                    if (TextUtils.isEmpty(fileName)) {//等于null或者length=0
                        fileName = getFileName(response);
                    }
                    if (TextUtils.isEmpty(fileName)){
                        fileName = "" + System.currentTimeMillis();
                    }
                    saveResponseBody(manager, response.body(), savePath, TextUtils.isEmpty(requestedName) ? fileName : requestedName, listener);
                } else {
                    listener.onError(new Exception(String.format("download file err, %s", requestedName)));
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (listener!=null)
                    listener.onError(e);
            }
        }
    }

    /**
     * Makes onFailure and onResponse final. Subclasses implement handleResponse and, optionally,
     * handleFailure, and any exception they throw is logged through MiniLog instead of reaching
     * OkHttp.
     */
    public static abstract class CallbackWrapper implements Callback {

        public abstract void handleResponse(Call call, Response response);

        /**
         * Failures are ignored unless a subclass overrides this.
         */
        public void handleFailure(Call call, IOException e) {
        }

        @Override
        public final void onFailure(Call call, IOException e) {
            try {
                handleFailure(call, e);
            } catch (Exception ex) {
                MiniLog.e(ex);
            }
        }

        @Override
        public final void onResponse(Call call, Response response) throws IOException {
            try {
                handleResponse(call, response);
            } catch (Exception ex) {
                MiniLog.e(ex);
            }
        }
    }
}
