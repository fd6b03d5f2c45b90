/*
 * Unpacks the mini-app framework on a worker thread and reports the outcome once to a callback.
 * onPreExecute stores a false load flag. doInBackground extracts the archive bundled in assets
 * when storage has no framework or its extraction markers are missing, then needsUpdate may
 * download and extract a server archive. onPostExecute stores the real result and calls back. The
 * static helpers share one multi-process SharedPreferences file holding unzip markers, the current
 * version and a current hash string; start runs the task on the SDK work executor.
 */
package com.cyvenor.diana.sdk.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.WorkerThread;

import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.main.SharedPrefs;
import com.cyvenor.diana.sdk.network.DownloadListener;
import com.cyvenor.diana.sdk.network.FrameworkDownloader;
import com.cyvenor.diana.sdk.network.resp.MiniFrameworkInfo;
import com.cyvenor.diana.sdk.utils.IOUtil;
import com.cyvenor.diana.sdk.utils.Md5Utils;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.StorageUtil;
import com.cyvenor.diana.sdk.utils.VersionUtil;
import com.cyvenor.diana.sdk.utils.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MiniAppFrameworkLoader extends AsyncTask<String, Void, Boolean> {
    private static final String TAG = "MiniAppFrameworkLoader";
    /**
     * Version of the archive bundled in assets; it forms the asset name and is stored as the
     * current version after a bundled unzip.
     */
    private static final String FRAMEWORK_VER = "1.2.8-fe0.21.7.prod";
    /**
     * Stored under the MD5 key after a bundled unzip and used as the second unzip marker, so the
     * bundled framework counts as extracted only when both markers are set.
     */
    private static final String PATCH_VER = "80fvplpol34faabc2278aa1221";

    public Context context;

    public MiniAppFrameworkLoadCallback callback;
    /**
     * Written only by the download listener and read right after the download call; it is not
     * reset, so it keeps its previous value until a listener run overwrites it.
     */
    public boolean unzipOk;
    public final AssetManager assets;
    /**
     * Both bundled and downloaded archives are extracted into this absolute path.
     */
    public final String frameworkDir;

    public MiniAppFrameworkLoader(Context context, MiniAppFrameworkLoadCallback callback) {
        // Keeps the application context so the background task holds no Activity alive.
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.assets = this.context.getAssets();
        this.frameworkDir = StorageUtil.getFrameworkDir(this.context).getAbsolutePath();
    }

    public interface MiniAppFrameworkLoadCallback {
        void onResult(boolean success);
    }

    /**
     * Called with null, this removes the MD5 entry, because SharedPreferences treats a null string
     * as a remove; getCurrentMd5 then returns "".
     */
    public static void clearStoredVersion(String s) {
        saveFrameworkVersion(s);
    }

    public static void clearStoredVersionAlt(String s) {
        saveFrameworkVersionAlt(s);
    }

    public static String getUnzipRetKey(String ver) {
        return "framework_unzip_ret_" + ver;
    }

    public static String getMd5Key() {
        return "current_framework_md5";
    }

    public static String getVersionKey() {
        return "current_framework_version";
    }

    /**
     * Sets two markers, one keyed by version and one by hash, in two separate apply calls;
     * isFrameworkUnzipped needs both to be true.
     */
    public static void markFrameworkUnzipped(String ver, String md5) {
        try {
            String prefName = SharedPrefs.getCommonPrefName();
            SharedPreferences sharedPreferences = ProcessUtils.getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            sharedPreferences.edit().putBoolean(getUnzipRetKey(ver), true).apply();
            sharedPreferences.edit().putBoolean(getUnzipRetKey(md5), true).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the given string under the MD5 key read by getCurrentMd5; callers pass a downloaded
     * archive's MD5, PATCH_VER, or null to clear it.
     */
    public static void saveFrameworkVersion(String version) {
        try {
            String prefName = SharedPrefs.getCommonPrefName();
            SharedPreferences sharedPreferences = ProcessUtils.getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            sharedPreferences.edit().putString(getMd5Key(), version).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when nothing is stored or reading fails, and "" never equals a non-empty server
     * MD5.
     */
    public static String getCurrentMd5() {
        try {
            String prefName = SharedPrefs.getCommonPrefName();
            SharedPreferences sharedPreferences = ProcessUtils.getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            return sharedPreferences.getString(getMd5Key(), "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getCurrentVersion() {
        try {
            String prefName = SharedPrefs.getCommonPrefName();
            SharedPreferences sharedPreferences = ProcessUtils.getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            return sharedPreferences.getString(getVersionKey(), "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Writes under the version key read by getCurrentVersion; callers pass FRAMEWORK_VER, a
     * downloaded version, or null to clear it.
     */
    public static void saveFrameworkVersionAlt(String version) {
        try {
            String prefName = SharedPrefs.getCommonPrefName();
            SharedPreferences sharedPreferences = ProcessUtils.getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            sharedPreferences.edit().putString(getVersionKey(), version).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isFrameworkUnzipped(String ver, String md5) {
        //兼容异常场景 认为是解压过的 不解压
        try {
            String prefName = SharedPrefs.getCommonPrefName();
            SharedPreferences sharedPreferences = ProcessUtils.getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            return sharedPreferences.getBoolean(getUnzipRetKey(ver), false)
                    && sharedPreferences.getBoolean(getUnzipRetKey(md5), false);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Returns true without downloading in three cases: the server entry is unusable (null, an
     * empty URL, or a scheme other than http or https), the comparison result is 1, or the
     * versions match and the stored MD5 equals the server MD5. In every other case the result of
     * downloadFramework decides.
     */
    public final boolean needsUpdate() {
        // get current framework version
        String curVer = getCurrentVersion();
        // get the latest framework info
        MiniFrameworkInfo node = fetchFrameworkInfo(curVer);

        if (node == null || TextUtils.isEmpty(node.getUrl())
                || (!node.getUrl().startsWith("http://") && !node.getUrl().startsWith("https://"))) {
            return true;
        }

        int compare = VersionUtil.compareVersionTags(curVer, node.getVersion());
        Log.d(TAG, "compare : " + compare);
        if (compare == 1) {
            return true;
        } else if (compare == 0) {
            //服务器版本等于本地版本
            if (TextUtils.equals(getCurrentMd5(), node.getMd5())) {
                return true;
            }
            //md5 不一致，更新
            return downloadFramework(node.getUrl(), node.getVersion(), node.getMd5());
        }

        // 需要更新 直接进行下载
        return downloadFramework(node.getUrl(), node.getVersion(), node.getMd5());
    }


    @Override
    public Boolean doInBackground(String... strings) {
        // A task cancelled before it starts returns false; AsyncTask then calls onCancelled
        // instead of onPostExecute, so the stored flag stays false.
        if (isCancelled()) {
            MiniLog.debug(TAG, "cancelled");
            return false;
        }

        //如果没有Framework or 依赖解压失败,则按顺序加载  之后开启更新
        if (!StorageUtil.hasFramework(context)) {

            if (!unzipBundledFramework()) {
                return false;
            }
            return needsUpdate();
        } else {
            // Storage already holds a framework, so re-extraction is skipped only when both
            // bundled markers are set; each successful extraction path ends in needsUpdate.
            if (isFrameworkUnzipped(FRAMEWORK_VER, PATCH_VER)) {
                return needsUpdate();
            }
            if (!unzipBundledFramework()) {
                return false;
            }
            return needsUpdate();
        }
    }

    @WorkerThread
    public final boolean downloadFramework(String url, String version, String md5) {
        // The download is named after the expected MD5 and requested as synchronous, so the
        // listener is expected to have run before unzipOk is checked below.
        FrameworkDownloader.LoadRequest request = new FrameworkDownloader.LoadRequest
                .Builder()
                .setUrl(url)
                .setSync(true)
                .setFileName(md5)
                .build();

        FrameworkDownloader.download(context, request, new DownloadListener() {
            @Override
            public void onComplete(File file) {
                // On a mismatch the existing framework, the stored keys and unzipOk are left
                // unchanged.
                if (!TextUtils.equals(Md5Utils.fileMd5(file), md5)) {
                    return;
                }
                File dir = new File(frameworkDir);

                // Only the children are deleted, so frameworkDir itself remains as the unzip
                // target.
                if (dir.exists() && dir.isDirectory()) {
                    final File[] files = dir.listFiles();
                    for (File child : files) {
                        deleteRecursively(child);
                    }
                }

                // Hash and version are cleared before unzipping, so a failed unzip leaves empty
                // values rather than values that describe deleted files.
                clearStoredVersion(null);
                clearStoredVersionAlt(null);

                unzipOk = ZipUtil.unzipFile(file.getAbsolutePath(), frameworkDir);
            }
        });

        if (unzipOk) {
            saveFrameworkVersion(md5);
            saveFrameworkVersionAlt(version);
        }

        return unzipOk;
    }

    public final MiniFrameworkInfo fetchFrameworkInfo(String version) {
        return null;
    }

    /**
     * For a plain file, listFiles returns null, which ends the recursion; delete failures are
     * ignored.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteRecursively(c);
            }
        }
        //noinspection ResultOfMethodCallIgnored
        file.delete();
    }

    @Override
    public void onPostExecute(Boolean ok) {
        // Runs on the main thread and overwrites the false flag written in onPreExecute with the
        // real result.
        if (callback != null) {
            callback.onResult(ok);
        }

        LoadSequenceEnsure.saveLoadSequenceFlag(ok);

        MiniLog.debug(TAG, "unzip task is done: " + ok);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Writing false first means a process killed mid-task leaves the flag false instead of a
        // true value from an earlier run.
        LoadSequenceEnsure.saveLoadSequenceFlag(false);
    }

    public void start() {
        // Uses the MiniAppProcess work executor instead of AsyncTask's default one; like any
        // AsyncTask, it can be executed only once.
        this.executeOnExecutor(MiniAppProcess.getInstance().getExecutors().getWorkExecutor());
    }

    @WorkerThread
    public final boolean unzipBundledFramework() {
        boolean unzip = false;
        InputStream is = null;
        // The asset name is built as e.g. "framework.1.2.8-fe0.21.7.prod.fw"; an open failure is
        // logged and leads to the false return below.
        try {
            is = assets.open("framework." + FRAMEWORK_VER + ".fw");
        } catch (IOException e) {
            e.printStackTrace();
            MiniLog.debug(TAG, "IOException e : " + e.getMessage());
        }

        if (is == null) {
            MiniLog.debug(TAG, "is == null,return false");
            return false;
        }
        try {
            // The stream is closed in finally whether unzip succeeds, returns false or throws; an
            // exception leaves unzip false.
            unzip = ZipUtil.unzip(is, frameworkDir);
        } catch (Exception e) {
            MiniLog.debug(TAG, "unzip exception : " + e.getMessage());
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(is);
        }

        // first time unzip framework
        if (unzip) {
            // Records both markers and stores PATCH_VER as the hash and FRAMEWORK_VER as the
            // version, which needsUpdate compares against server data.
            markFrameworkUnzipped(FRAMEWORK_VER, PATCH_VER);
            saveFrameworkVersion(PATCH_VER);
            saveFrameworkVersionAlt(FRAMEWORK_VER);
        }

        return unzip;
    }
}
