/*
 * One APK download of the ad SDK: fetches the URL into the app's download folder on the shared
 * pool and, when the file is complete, hands it to the system installer.
 */
package com.renvivel.download;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.renvivel.mgutil.FileDownloader;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.ThreadPoolManager;

import java.io.File;

/**
 * Downloads one URL to a local file on the shared thread pool, then opens the system package
 * installer for that file. The file sits in the app's external "apk" folder, or in internal files
 * when that folder is unavailable. It is named after the URL's hashCode, so the same URL always
 * maps to the same file. The volatile running flag makes start return early while a fetch is in
 * flight. After each fetch, install runs on the pool thread.
 */
public class DownloadTask {
    private final Context context;
    private final String url;
    private final File file;
    private volatile boolean running;

    public DownloadTask(Context context, String url) {
        this.context = context.getApplicationContext();
        this.url = url;
        File dir = this.context.getExternalFilesDir("apk");
        // hashCode can be negative, so a name like "-1234.apk" is possible, and URLs with equal
        // hashCodes share one file.
        this.file = new File(dir != null ? dir : this.context.getFilesDir(), String.valueOf(url.hashCode()) + ".apk");
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        ThreadPoolManager.getInstance().getExecutor().execute(() -> {
            int result = FileDownloader.downloadFile(url, file.getAbsolutePath());
            // Cleared before the install step, so a later start can fetch again even if launching
            // the installer fails.
            running = false;
            SourceKitLogger.d("DownloadTask", "download " + url + " result=" + result);
            // The file is checked rather than the downloader's result code, so any non-empty file
            // at this path, including one left by an earlier run, leads to install.
            if (file.exists() && file.length() > 0) {
                install();
            }
        });
    }

    private void install() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FileProvider maps the file to a content URI under the package name plus
        // ".diana.fileprovider"; the read-permission flag lets the installer open it.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".diana.fileprovider", file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            SourceKitLogger.d("DownloadTask", "install failed " + e);
        }
    }
}
