/*
 * Resolves app-specific external directories through the application context from AdSdkContext,
 * turning any failure into null or an empty path. The cache directory lookup falls back from the
 * external cache, marked with a .nomedia file, to the internal cache, then to a path built from
 * the package name.
 */
package com.renvivel.mgutil;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.teltenix.ads.api.AdSdkContext;

import java.io.File;
import java.io.IOException;

public class StorageUtils {


    public static long mbToBytes(double mb) {
        // 1 MB is 1024 * 1024 bytes, so 1.5 gives 1572864; any fraction of a byte is truncated by
        // the cast.
        return (long) (mb * 1024 * 1024);
    }

    public static File getDownloadDir() {
        try {
            return AdSdkContext.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File getExternalCacheDir() {
        try {
            return AdSdkContext.getApplicationContext().getExternalCacheDir();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getDownloadDirPath() {
        try {
            File file = AdSdkContext.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // Unlike getDownloadDir, an unavailable directory is reported as an empty string, not
            // null.
            if (file != null) {
                return file.toString();
            } else {
                return "";
            }

        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * 确保缓存路径存在并初始化.nomedia
     */
    private static File ensureNoMediaDir(Context context) {
        File cacheDir = getExternalCacheDir();
        // The .nomedia marker is written whenever it is missing, whether or not the directory
        // already existed, and a failed mkdirs gives null.
        if (cacheDir.exists() == false) {
            if (cacheDir.mkdirs() == false) {
                return null;
            }
        }
        File noMedia = new File(cacheDir, ".nomedia");
        if (noMedia.exists() == false) {
            try {
                noMedia.createNewFile();
            } catch (IOException ie) {
                ie.printStackTrace();
            }
        }
        return cacheDir;
    }


    public static File getCacheDirectory(Context context) {
        return getCacheDirectoryOrDefault(context, true);
    }

    /**
     * 取得缓存路径
     */
    public static File getCacheDirectoryOrDefault(Context context, boolean preferExternal) {
        File appCacheDir = null;
        try {
            // Any exception here, including when no external cache directory is available, leaves
            // appCacheDir null so the fallbacks below apply.
            if (preferExternal) {
                appCacheDir = ensureNoMediaDir(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }

        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    // Root directory of the ad SDK's files (the app's files dir) and the free space under a path.
    public static String getRootPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/mgmi";
    }

    /**
     * Bytes available to the app under the path; 0 when the path can't be read.
     */
    public static long getAvailableSize(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }
}
