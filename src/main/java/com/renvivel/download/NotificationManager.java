/*
 * Keeps the ad SDK's running APK downloads by URL, as the download notifications refer to them:
 * a click restarts a download and marks its URL clicked, a delete drops it.
 */
package com.renvivel.download;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NotificationManager {
    private static NotificationManager instance;
    private final Context context;
    private final Map<String, DownloadTask> downloads = new HashMap<>();
    private final Set<String> clicked = new HashSet<>();

    private NotificationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationManager(context);
        }
        return instance;
    }

    public synchronized void addDownload(DownloadTask task) {
        downloads.put(task.getUrl(), task);
    }

    /**
     * Returns the download kept for the URL, or a new one for it when none is kept.
     */
    public synchronized DownloadTask getDownloadTask(String url) {
        DownloadTask task = downloads.get(url);
        if (task == null) {
            task = new DownloadTask(context, url);
            downloads.put(url, task);
        }
        return task;
    }

    public synchronized void removeDownload(String url) {
        downloads.remove(url);
    }

    public synchronized void markClicked(String url) {
        clicked.add(url);
    }

    public synchronized boolean isClicked(String url) {
        return clicked.contains(url);
    }
}
