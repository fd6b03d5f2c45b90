/*
 * Coordinates a one-time fetch and check of a plugin file. startLoad claims the loading flag and
 * hands off to gdtadv with code 516, and the static triggerCheck, onDownloaded and finishLoad
 * methods route callbacks back into the instance. A file is accepted only when its hash equals the
 * part of the expected name between the last underscore and the last dot, and a mismatching file
 * is deleted. readyLatch lets waitForLoad callers block until finish counts it down once.
 */
package com.qq.ads.comm.plugin;

import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.nio.charset.Charset;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import yaq.gdtadv;

public class PluginLoader {

    // Base64-encoded names, decoded in the constructor
    private static String pluginFileName = "bGliZ2R0ZmxleC5zbw";
    private static String alternateFileName = "bGliZ2R0ZmxleC56aXA";
    private static String extraFileName = "";

    /**
     * Set by startLoad; cleared by a successful check or a failed path check, which lets a later
     * startLoad run again.
     */
    private final AtomicBoolean loading;
    private final AtomicBoolean loaded;
    private final int timeoutMs;
    /**
     * Single use: finish counts it down and then nulls it, so later waitForLoad calls return at
     * once.
     */
    private volatile CountDownLatch readyLatch;
    private String fileName;
    private int version;
    private int checkFlag;

    private PluginLoader() {
        this.fileName = "";
        this.version = 999;
        this.checkFlag = 0;
        this.loading = new AtomicBoolean(false);
        this.loaded = new AtomicBoolean(false);
        this.readyLatch = new CountDownLatch(1);
        try {
            Charset charset;
            // Flag 10 is URL_SAFE | NO_WRAP; if decoding throws, the exception is swallowed and
            // the remaining names stay as they were.
            pluginFileName = new String(Base64.decode(pluginFileName, 10), charset = Constants.CHARSET);
            alternateFileName = new String(Base64.decode(alternateFileName, 10), charset);
            extraFileName = new String(Base64.decode(extraFileName, 10), charset);
        } catch (Exception ignored) {
        }
        // Wait limit comes from config key "ymit", defaulting to 5000 ms.
        timeoutMs = ConfigManager.getInstance().getConfig().getInt("ymit", 5000);
    }

    public void startLoad(boolean reportAfterLoad) {
        // The isLoaded check plus compareAndSet lets only one caller start a request; the request
        // is marked low-volume when the caller is off the main thread.
        if (!this.isLoaded() && this.loading.compareAndSet(false, true)) {
            this.requestDownload(reportAfterLoad, !this.isMainThread());
        }
    }

    private void requestDownload(boolean reportAfterLoad, boolean lowVolume) {
        gdtadv.getVresult(516, 0, this, reportAfterLoad, lowVolume);
    }

    /**
     * Accepts only when both the "32" and "64" names contain an underscore and a dot, the shape
     * isFileValid needs to cut out a hash; a missing "v" gives version 0.
     */
    private boolean parseConfig(String configJson) {
        if (TextUtils.isEmpty(configJson)) return false;
        try {
            JSONObject json = new JSONObject(configJson);
            this.version = json.optInt("v", 0);
            this.fileName = json.optString("32");
            String fileName64 = json.optString("64");
            this.checkFlag = json.optInt("a", 0);
            if (!TextUtils.isEmpty(fileName) && fileName.lastIndexOf("_") != -1 &&
                    fileName.lastIndexOf(".") != -1 && !TextUtils.isEmpty(fileName64) &&
                    fileName64.lastIndexOf("_") != -1 && fileName64.lastIndexOf(".") != -1) {
                return true;
            }
        } catch (JSONException ignored) {
        }
        return false;
    }

    private void loadOrDownload() {
        if (isFileValid(this.fileName)) {
            this.reportLoad();
            this.loading.compareAndSet(true, false);
            return;
        }
        this.downloadFile(this.fileName);
    }

    // The native side fetches the file and answers through onDownloaded.
    private void downloadFile(String name) {
        gdtadv.getVresult(518, 0, this, name);
    }

    private String decodeName(String name) {
        return Uri.decode(name);
    }

    private boolean isFileValid(String name) {
        String decodeName = this.decodeName(name);
        // For a decoded name like "lib_ab12.so", the expected hash is "ab12".
        String md51 = decodeName.substring(decodeName.lastIndexOf("_") + 1, decodeName.lastIndexOf("."));
        // The file checked is always pluginFileName in the plugin directory, whatever name is
        // passed.
        File file = new File(FileDirs.getDirectory() + File.separator + pluginFileName);
        if (file.exists()) {
            if (TextUtils.equals(FileHasher.hash(file), md51)) {
                return true;
            }
            file.delete();
        }
        return false;
    }

    private boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    private void reportLoad() {
        gdtadv.getVresult(517, 0, this);
    }

    private void verifyDownloadedFile(File f, String expectedFileName) {
        // A file outside the plugin directory releases the loading flag and is reported with code
        // 9130113, the version and 3.
        if (PathChecker.check(f.getAbsolutePath(), FileDirs.getDirectory().getAbsolutePath())) {
            if (this.isFileValid(expectedFileName)) {
                ThreadPools.executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        PluginLoader.finishLoad(PluginLoader.this);
                        PluginLoader.getLoading(PluginLoader.this).compareAndSet(true, false);
                    }
                });
            }
        } else {
            this.loading.compareAndSet(true, false);
            EventReporter.report(9130113, this.version, 3);
        }
        // The downloaded file is deleted on every path once checked.
        f.delete();
    }

    public boolean isLoaded() {
        return this.loaded.get();
    }

    public void finish() {
        // Waiters are released after a load is requested, not after it completes.
        this.startLoad(true);
        CountDownLatch latch = this.readyLatch;
        if (latch != null) {
            latch.countDown();
            this.readyLatch = null;
        }
    }

    public void waitForLoad(AdEvent ad) {
        CountDownLatch latch = this.readyLatch;
        if (latch != null) {
            try {
                // shorter wait on the main thread
                int timeout = this.isMainThread() ? this.timeoutMs / 5 : this.timeoutMs;
                // On timeout, code 9130114 is reported with the ad and the wait used; an interrupt
                // or other throwable is caught and ignored.
                if (!latch.await((long) timeout, TimeUnit.MILLISECONDS)) {
                    ErrorReporter.report(9130114, ad, Integer.valueOf(timeout), null);
                    return;
                }
            } catch (Throwable e) {
                e.getMessage();
            }
        }

    }

    public static void finishLoad(PluginLoader loader) {
        loader.reportLoad();
    }

    public static void onDownloaded(PluginLoader loader, File file, String expectedFileName) {
        loader.verifyDownloadedFile(file, expectedFileName);
    }

    public static AtomicBoolean getLoading(PluginLoader loader) {
        return loader.loading;
    }

    public static void triggerCheck(PluginLoader loader) {
        loader.loadOrDownload();
    }
}
