/*
 * Lays out the mini-app storage on disk: a base folder under internal files holds framework, store
 * and per-app folders named appId_appType/version, each with source, temp and h5game subfolders.
 * Most getters create their folder with mkdirs and return it whether or not creation succeeded.
 * The static block picks external files and cache roots, falling back to internal ones.
 * ProcessUtils must already hold a Context, or loading the class throws.
 */
package com.cyvenor.diana.sdk.utils;

import android.content.Context;

import com.cyvenor.diana.sdk.api.file.MgStoreFileManager;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.main.Pid;

import java.io.File;

public class StorageUtil {
    public static String filesRoot;
    public static String cacheRoot;

    static {
        // When the static initializer throws, the first use fails with ExceptionInInitializerError
        // and every later use with NoClassDefFoundError.
        Context context = ProcessUtils.getContext();
        if (context == null) {
            throw new RuntimeException("Application Context not initialized.");
        }
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // directory is used instead.
        File filesDir = context.getExternalFilesDir(null);
        if (filesDir == null) {
            filesRoot = context.getFilesDir().getAbsolutePath();
        } else {
            filesRoot = filesDir.getAbsolutePath();
        }
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheRoot = context.getCacheDir().getAbsolutePath();
        } else {
            cacheRoot = cacheDir.getAbsolutePath();
        }
    }

    public static void clearTempFiles(String from) {
        try {
            File dir = new File(MgStoreFileManager.ensureFilesDir(from));
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    String fname = f.getName();
                    WebViewUtils.getFileExtension(fname);
                    if (!f.isDirectory()) {
                        // Removes only top-level regular files whose names begin with "tmp_";
                        // subdirectories are not entered.
                        if (fname.startsWith("tmp_")) { // 删除文件
                            MiniLog.d("hhhh", "del:" + fname + "," + f.delete());
                        }
                    }
                }
            }
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }


    public static void clearAppTempFiles(Context context, String appId, int appType, String version) {
        try {
            File tempDir = getTempDir(context, appId, appType, version);
            File[] files = tempDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    file.delete();
                }
            }
            // When appType is above 1, the whole appId_appType folder, covering every version, is
            // also deleted; types 1 and below keep their version folders.
            if(appType > 1){
                File appVerDir = getAppVersionDirByName(context, appId, appType);
                if (appVerDir != null && appVerDir.exists()) {
                    FileUtil.deleteRecursively(appVerDir);
                }
            }
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }


    public static String getSourcePath(MiniAppInfo appInfo, Context context) {
        String sourcePath = "";
        if (appInfo != null) {
            try {
                // getSourceDir creates the folders as a side effect. Any exception leaves the
                // result as an empty string.
                sourcePath = getSourceDir(context, appInfo.getAppId(), appInfo.appType, appInfo.getVersion()).getAbsolutePath();
            } catch (Exception ignore) {
            }
        }
        return sourcePath;
    }

    public static File getFrameworkDir(Context context) {
        File frameworkDir = new File(getBaseDirPath(context), "framework");
        if (frameworkDir.exists() && frameworkDir.isDirectory()) return frameworkDir;
        frameworkDir.mkdirs();
        return frameworkDir;
    }

    public static String getFrameworkVersion(Context context) {
        // The base path already ends in "/", so this names the same framework folder that
        // getFrameworkDir uses.
        String versionPath = getBaseDirPath(context) + "framework";
        File versionFile = new File(versionPath, "version");
        if (versionFile.exists()) {
            return FileUtil.readFileToString(versionFile);
        }
        // Returned when no version file exists yet.
        return "1.2.8-fe0.21.7.prod";
    }


    public static File getStoreDir(Context context) {
        File storeDir = new File(getBaseDirPath(context), "store");
        if (storeDir.exists() && storeDir.isDirectory()) return storeDir;
        storeDir.mkdirs();
        return storeDir;
    }

    public static String getAppsDirPath(Context context) {
        return getBaseDirPath(context) + "app/";
    }

    public static String getBaseDirPath(Context context) {
        // Always on internal storage, unlike the filesRoot and cacheRoot prefixes chosen in the
        // static block.
        String files = context.getFilesDir() + "/mangominiprogram/";
        return files;
    }

    public static File getAppVersionDir(Context context, String appId, int appType, String version) {
        // Example: appId "a1", type 2 and version "1.0" give app/a1_2/1.0 under the base path.
        String name = String.format("%s_%s", appId, appType) + File.separator + version;
        File appVerDir = new File(getAppsDirPath(context), name);
        if (appVerDir.exists() && appVerDir.isDirectory()) return appVerDir;
        appVerDir.mkdirs();
        return appVerDir;
    }

    public static File getAppVersionDirByName(Context context, String appId, int appType) {
        String name = appId + "_" + appType;
        File appVerDir = new File(getAppsDirPath(context), name);
        if (appVerDir.exists() && appVerDir.isDirectory()) return appVerDir;
        appVerDir.mkdirs();
        return appVerDir;
    }

    public static File getH5GameDir(Context context, String appId, int appType, String version) {
        File dir = new File(getAppVersionDir(context, appId, appType, version), "h5game");
        if (dir.exists() && dir.isDirectory()) return dir;
        dir.mkdirs();
        return dir;
    }

    public static String getServicePagePath() {
        return File.separator + "service" + File.separator + "service.html";
    }

    public static File getSourceDir(Context context, String appId, int appType, String version) {
        File sourceDir = new File(getAppVersionDir(context, appId, appType, version), "source");
        if (sourceDir.exists() && sourceDir.isDirectory()) return sourceDir;
        sourceDir.mkdirs();
        return sourceDir;
    }

    public static File getTempDir(Context context, String appId, int appType, String version) {
        File tempDir = new File(getAppVersionDir(context, appId, appType, version), "temp");
        if (tempDir.exists() && tempDir.isDirectory()) return tempDir;
        tempDir.mkdirs();
        return tempDir;
    }

    public static File getInternalTempDir(Context context) {
        File tempDir = new File(context.getFilesDir(), "temp");
        if (tempDir.exists() && tempDir.isDirectory()) return tempDir;
        tempDir.mkdirs();
        return tempDir;
    }

    public static String getCachePathPrefix() {
        // Both prefixes add the value of Pid.getId() as a subfolder under the chosen root.
        return cacheRoot + "/mangominiprogram/" + Pid.getId() + "/";
    }

    public static String getFilesPathPrefix() {
        return filesRoot + "/mangominiprogram/" + Pid.getId() + "/";
    }

    public static boolean hasFramework(Context context) {
        // getFrameworkDir has just tried to create the folder, so this check fails only when
        // creation failed. An empty folder counts as having no framework.
        File dir = getFrameworkDir(context);
        if (!dir.exists())
            return false;
        String[] files = dir.list();
        if (files == null || files.length <= 0)
            return false;
        return true;
    }
}
