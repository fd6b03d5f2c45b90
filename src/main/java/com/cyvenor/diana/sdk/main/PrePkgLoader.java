/*
 * Downloads a server-supplied list of mini app packages in the background, one item at a time on a
 * dedicated HandlerThread. fetchPreloadList requests the list from the server, at most once per
 * interval. parseResponse queues the items and calls startPreload, which creates the thread and
 * handler and submits the first item. When downloadItem finishes an item, whether it succeeded,
 * skipped or failed, it sends message 2, and the handler then polls the next item or calls
 * stopPreload once the queue is empty. The queue, handler and isStarted flag are shared across
 * threads, and queue polling and filling both lock on this instance.
 */
package com.cyvenor.diana.sdk.main;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.cyvenor.diana.sdk.loader.AppDownloadMgr;
import com.cyvenor.diana.sdk.loader.MiniAppLoader;
import com.cyvenor.diana.sdk.network.DownloadListener;
import com.cyvenor.diana.sdk.network.MiniAppDownloader;
import com.cyvenor.diana.sdk.network.MiniAppNetworkManager;
import com.cyvenor.diana.sdk.network.resp.MiniAppBaseResp;
import com.cyvenor.diana.sdk.utils.AppUtils;
import com.cyvenor.diana.sdk.utils.FileUtil;
import com.cyvenor.diana.sdk.utils.MiniAppJson;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.SharePreferencesUtil;
import com.cyvenor.diana.sdk.utils.StorageUtil;
import com.cyvenor.diana.sdk.utils.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public final class PrePkgLoader {

    /**
     * Single shared loader; every caller works on the same queue, thread and handler.
     */
    public static PrePkgLoader instance = new PrePkgLoader();

    public static PrePkgLoader getInstance() {
        return instance;
    }

    public final String logTag = "preLoader";

    /**
     * Null until the first startPreload; stopPreload quits its looper but leaves the field set.
     */
    public HandlerThread handlerThread;

    public Handler handler;

    /**
     * Set after the first item is submitted. It makes later parseResponse calls only append to the
     * queue while a chain is running, and stopPreload clears it.
     */
    public boolean isStarted = false;

    /**
     * Holds at most 16 pending items; offer in parseResponse drops any item that arrives while the
     * queue is full.
     */
    public ArrayBlockingQueue<PreLoadDataResponse.PreLoaderItem> itemQueue = new ArrayBlockingQueue(16 );

    /**
     * Minimum gap between list requests in fetchPreloadList; zero or a negative value falls back
     * to one minute, and for example 5 gives 300000 ms.
     */
    public long intervalMinutes;

    @Keep
    public static class PreLoadDataResponse extends MiniAppBaseResp<List<PreLoadDataResponse.PreLoaderItem>> {
        @Keep
        public static class PreLoaderItem {
            public String appId;
            public int appType;
            public String name;
            public String version;
            public String packageUrl;
            public String md5;
            public int kind; // 2: h5游戏
            public String h5PkgUrl; // 远程h5游戏包zip地址

            public PreLoaderItem() {
            }

            public PreLoaderItem(String appId, int appType) {
                this.appId = appId;
                this.appType = appType;
            }

            /**
             * Two items are equal when appId and appType match, ignoring version and URLs, so
             * cancelPreload can remove a queued item by building a key-only instance.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                PreLoaderItem that = (PreLoaderItem) o;
                return appType == that.appType &&
                        Objects.equals(appId, that.appId)
                        ;
            }

            @Override
            public int hashCode() {
                return Objects.hash(appId, appType);
            }
        }
    }

    /**
     * Runs on the preload thread via postToWorker. Each path it handles sends message 2 (arg1 0
     * for done or skipped, -1 for download error), and receiving that message is what makes the
     * handler poll the next queued item.
     */
    public final void downloadItem(final PreLoadDataResponse.PreLoaderItem item) {
        Context appContext = ProcessUtils.getContext();
        // Items without a package URL are skipped, but the queue still advances.
        if (item == null || TextUtils.isEmpty(item.packageUrl)) {
            if (handler != null) {
                Message message = handler.obtainMessage(2);
                message.obj = item;
                message.arg1 = 0;
                message.sendToTarget();
            }
            return;
        }
        MiniLog.d(logTag, "start down: " + item.appId);
        // Downloads only when a context exists and MiniAppLoader reports the installed copy as
        // outdated; appType is passed as a string here.
        if (appContext != null && MiniAppLoader.needUpdate(appContext, item.appId, item.appType + "", item.version)) {
            // The target directory is resolved before the download so that the callback can unzip
            // into it.
            final File sourceDir = StorageUtil.getSourceDir(appContext, item.appId, item.appType, item.version);
            //下载
            MiniAppDownloader.LoadRequest request = new MiniAppDownloader.LoadRequest.Builder()
                    .setAppId(item.appId)
                    .setVariant(item.version)
                    .setSync(true)
                    .setUrl(item.packageUrl)
                    .setVersion(item.appType)
                    .build();
            MiniAppDownloader.download(ProcessUtils.getContext(), request, new DownloadListener() {
                @Override
                public void onProgress(int progress, long offset, long size) {
                    super.onProgress(progress, offset, size);
                }

                @Override
                public void onComplete(@NonNull File file) {
                    try {
                        MiniLog.d(logTag, "onSuccess : " + file.getName() + Thread.currentThread().getName());
                        // On an MD5 mismatch the archive is deleted and nothing is installed, yet
                        // the H5 game fetch and the queue advance below still happen.
                        if (!matchesMd5(file, item.md5)) {
                            MiniLog.e(logTag, "md5 mismatch: " + item.appId);
                            file.delete();
                        } else if (ZipUtil.unzip(file.getAbsolutePath(), sourceDir.getAbsolutePath())) {
                            MiniAppLoader.markInstalled(appContext, item.appId, item.appType, item.version);
                        }
                        // The H5 game zip is fetched after the main package whatever the package
                        // outcome was.
                        downloadH5Game(item); // download h5 game zip
                    } catch (Exception e) {
                    } finally {
                        // Sent from finally so that a throw from hashing, unzipping or the H5
                        // fetch does not stop the queue.
                        if (handler != null) {
                            Message message = handler.obtainMessage(2);
                            message.obj = item;
                            message.arg1 = 0;
                            message.sendToTarget();
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    super.onError(e);
                    MiniLog.e(logTag, e + "");
                    try {
                        if (handler != null) {
                            Message message = handler.obtainMessage(2);
                            message.obj = item;
                            message.arg1 = -1; // -1: failure
                            message.sendToTarget();
                        }
                    } catch (Exception e1) {
                    }
                }
            });


        } else {
            // The package is already current, so only the H5 game is checked before advancing.
            MiniLog.d(logTag, String.format("appId:%s was existed, go to next down", item.appId));
            downloadH5Game(item); // download h5 game zip
            if (handler != null) {
                Message message = handler.obtainMessage(2);
                message.obj = item;
                message.arg1 = 0;
                message.sendToTarget();
            }
        }
    }


    /**
     * A null or empty expected value always passes. Otherwise the file is streamed in 8 KB chunks,
     * each digest byte becomes two lowercase hex digits (0x0a gives "0a"), and the result is
     * compared with the trimmed expected value, ignoring case.
     */
    private static boolean matchesMd5(File file, String expected) throws Exception {
        if (TextUtils.isEmpty(expected)) {
            return true;
        }
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString().equalsIgnoreCase(expected.trim());
    }

    /**
     * Only items of kind 2 that have an h5PkgUrl are handled. The request runs synchronously
     * through execute, so the caller's thread blocks until the body is written.
     */
    public final void downloadH5Game(final PreLoadDataResponse.PreLoaderItem item) {
        if (item == null ||
                item.kind != 2 ||
                TextUtils.isEmpty(item.h5PkgUrl) ||
                TextUtils.isEmpty(item.h5PkgUrl)) {
            return;
        }
        try {
            Context context = ProcessUtils.getContext();
            File gameFile = StorageUtil.getH5GameDir(context, item.appId, item.appType, item.version);
            File gameEntry = new File(gameFile, "index.html");
            // The game counts as installed when its directory exists, has nonzero length and
            // contains index.html; in that case nothing is downloaded.
            if (gameFile != null && gameFile.exists() && gameFile.length() > 0 && gameEntry.exists()) {
                MiniLog.d(logTag, "gameFile exists.");
                return;
            }

            // 保存下载的zip包
            File h5GameZipDir = StorageUtil.getH5GameDir(context, item.appId, item.appType, item.version);
            String zipName = String.format("%s_%s_%s_%s.zip", item.appId, item.appType, item.version, "h5_game");
            File h5GameZipFile = new File(h5GameZipDir, zipName);

            MiniLog.d(logTag, "h5GameZip downloading... ");
            Request request = new Request.Builder().url(item.h5PkgUrl).build();
            try (Response response = MiniAppNetworkManager.getInstance().execute(request)) {
                if (!response.isSuccessful()) {
                    MiniLog.e(logTag, "h5GameZip download failed: " + response.code());
                    return;
                }
                BufferedSource bufferedSource = response.body().source();

                // Any earlier file at this path is removed and parent directories are created,
                // then the whole response body is copied into a fresh file.
                h5GameZipFile.delete();
                h5GameZipFile.getParentFile().mkdirs();

                h5GameZipFile.createNewFile();
                try (BufferedSink bufferedSink = Okio.buffer(Okio.sink(h5GameZipFile))) {
                    bufferedSource.readAll(bufferedSink);
                    bufferedSink.flush();
                }
            }
            MiniLog.d(logTag, "h5GameZip downloaded");

            // 解压
            MiniLog.d(logTag, "h5GameZip unZipping...");
            // The unzip result is only logged; the zip is deleted whether or not extraction
            // succeeded.
            boolean upZipResult = ZipUtil.unzip(h5GameZipFile.getAbsolutePath(), gameFile.getAbsolutePath());

            // 删除无用的zip文件
            FileUtil.deleteRecursively(h5GameZipFile);
            MiniLog.d(logTag, "del h5GameZipFile, unZip result: " + upZipResult);

        } catch (Exception e) {
        }
    }

    /*
     * 耗时操作放工作线程下载
     * */
    public final void postToWorker(final PreLoadDataResponse.PreLoaderItem item) {
        // Before startPreload has created the handler, nothing is posted.
        if (handler == null) {
            return;
        }
        // Runs downloadItem on the preload thread, swallowing any exception it throws.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadItem(item);
                } catch (Exception e) {
                }
            }
        });
    }

    /*
     * 依次下载
     * */
    public final void startPreload() {
        // Serial download entry point; it does nothing when the queue is empty or a chain is
        // already running.
        MiniLog.d(logTag, "startPreLoad, need down size: " + itemQueue.size());
        try {
            if (itemQueue.size() > 0 && !isStarted) {
                try {
                    // Priority 10 matches Process.THREAD_PRIORITY_BACKGROUND.
                    handlerThread = new HandlerThread("preLoadThread", 10);
                    handlerThread.start();
                } catch (Exception e) {
                }
                handler = new Handler(handlerThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        try {
                            // Message 2 means the current item is finished. Polling happens under
                            // the same lock as parseResponse so that items added while polling are
                            // not missed by the empty check.
                            if (msg.what == 2) {
                                synchronized (PrePkgLoader.this) {
                                    if (itemQueue.size() > 0) {
                                        postToWorker(itemQueue.poll());
                                    } else {
                                        // reset
                                        stopPreload();
                                    }
                                }

                            }
                        } catch (Exception e) {
                        }
                    }
                };
                // Submits the first item directly; every later item is started from handleMessage.
                postToWorker(itemQueue.poll());
                isStarted = true;
            }
        } catch (Throwable t) {
        }

    }

    /**
     * Synchronized so that queue filling does not interleave with the handler's poll-or-stop
     * decision.
     */
    public final synchronized void parseResponse(String respText) {
        PreLoadDataResponse response = MiniAppJson.fromJson(respText, PreLoadDataResponse.class);
        if (response != null) {
            List<PreLoadDataResponse.PreLoaderItem> data = response.getData();
            if (data != null && data.size() > 0) {
                for (PreLoadDataResponse.PreLoaderItem remoteinfo : data) {
                    // offer returns false and skips the item when all 16 slots are taken.
                    this.itemQueue.offer(remoteinfo);
                }
                // 按照队列的下载项的先后顺序开始串行下载
                startPreload();
            }
        }
    }

    /**
     * Clears pending items, quits the thread and resets isStarted, so the next parseResponse
     * builds a fresh thread and handler.
     */
    public final void stopPreload() {
        try {
            this.itemQueue.clear();
            if (handlerThread != null) {
                handlerThread.quit();
            }
            isStarted = false;
        } catch (Exception e) {
        }

    }

    /**
     * Cancels the active download through AppDownloadMgr, then removes a still-queued item with
     * the same appId and appType.
     */
    public void cancelPreload(String appId, int appType) {
        try {
            AppDownloadMgr.INSTANCE.cancelDownload(appId, appType);
            if (isStarted && itemQueue.size() != 0) {
                PreLoadDataResponse.PreLoaderItem cancelItem = new PreLoadDataResponse.PreLoaderItem(appId, appType);
                itemQueue.remove(cancelItem);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs only in the main process. The timestamp under pre_download is written only after a
     * response body has been read, so failed requests do not delay the next attempt; for example,
     * with a one-minute interval a call 30 seconds after the last success returns early.
     */
    public void fetchPreloadList(final Context context, Map<String, String> map) {
        if (!ProcessUtils.isMainProcess()) {
            return;
        }
        long intervalMillis = 0 < intervalMinutes ? 60 * 1000 * intervalMinutes : 60 * 1000 * 1;
        final long timeStamp = SharePreferencesUtil.getLong(context, "pre_download", 0);
        // 距上次拉取超过间隔时才执行接口请求
        if (System.currentTimeMillis() - timeStamp <= intervalMillis) {
            return;
        }
        String sdkVersion = "1.6.6.2-app";
        String host;
        String hostVer;
        String didT;
        // If reading the map throws, such as when the map is null, the host name and version come
        // from AppUtils and the device id is left empty.
        try {
            host = map.get("host");
            hostVer = map.get("hostVer");
            didT = map.get("did");
        } catch (Exception e) {
            host = AppUtils.getHostName(context);
            hostVer = AppUtils.getHostVersion(context);
            didT = "";
        }
        HttpUrl url = HttpUrl.parse("https://mp.example/api/app/prePull/list");
        if (url == null) {
            return;
        }
        url = url.newBuilder()
                .addQueryParameter("sdkVer", sdkVersion)
                .addQueryParameter("host", host)
                .addQueryParameter("hostVer", hostVer)
                .addQueryParameter("did", didT)
                .addQueryParameter("platform", "android")
                .build();
        Request request = new Request.Builder().url(url).get().build();
        MiniAppNetworkManager.getInstance().enqueueWrapped(request, new MiniAppNetworkManager.CallbackWrapper() {
            @Override
            public void handleFailure(Call call, IOException e) {
                MiniLog.d(logTag, "send fail");
            }

            @Override
            public void handleResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String s = body.string();
                        MiniLog.d(logTag, "" + s);
                        if (s != null) {
                            // parseResponse runs before the timestamp is saved, and the timestamp
                            // is saved even when the body does not parse into a list.
                            parseResponse(s);
                            SharePreferencesUtil.putLong(context, "pre_download", System.currentTimeMillis()); // save timeStamp
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

}
