/*
 * Fetches an ad video into the cache directory ahead of its ad (file named by the URL's md5).
 */
package com.renvivel.mgutil;

import android.content.Context;

import java.io.File;

public class VideoPreloader {
    public static void preload(Context context, String dir, String url) {
        if (context == null || dir == null || url == null) return;
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) return;
        FileDownloader.downloadFile(url, new File(folder, StringUtils.md5(url)).getAbsolutePath());
    }
}
