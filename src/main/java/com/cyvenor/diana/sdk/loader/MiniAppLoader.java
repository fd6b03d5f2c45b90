/*
 * Installs a mini app package on a worker thread and reports the outcome through LoaderCallback.
 * startLoad passes five strings (appId, level, servicePath, uri, version) to doInBackground, which
 * hands them to checkAndLoad. checkAndLoad asks needUpdate whether the unpacked copy on disk can
 * be reused; if not, loadPackage unpacks from an asset, a local file or a downloaded file, picked
 * by getSourceType. After a good unzip it prunes other entries through shrinkOldFiles. onProgress
 * and onMessage fire during the work, and onPostExecute delivers success and updateState on the
 * main thread; release() cancels the task and drops context and callback.
 */
package com.cyvenor.diana.sdk.loader;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cyvenor.diana.sdk.loader.shrink.MiniAppSourceShrinkStrategy;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.network.DownloadListener;
import com.cyvenor.diana.sdk.network.MiniAppDownloader;
import com.cyvenor.diana.sdk.network.MiniAppNetworkManager;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;
import com.cyvenor.diana.sdk.utils.StorageUtil;
import com.cyvenor.diana.sdk.utils.UserInfoUtils;
import com.cyvenor.diana.sdk.utils.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 小程序安装包加载器
 */
public class MiniAppLoader extends AsyncTask<String, Void, Boolean> {
    /**
     * Codes returned by getSourceType; Scope lets lint check ints annotated with it against these
     * four values.
     */
    public interface UriType {
        int EMPTY = 0;//无装包地址
        int ASSET = 1;//asset内地址
        int NETWORK = 2;//网络地址
        int FILE = 3;//本地地址

        @Retention(RetentionPolicy.SOURCE)
        @IntDef({EMPTY, ASSET, NETWORK, FILE})
        @interface Scope {

        }

    }

    public static final String TAG = "MiniAppLoader";

    public Context context;

    public LoaderCallback callback;

    /**
     * Written by whichever branch of loadPackage runs (or by the download listener's onComplete),
     * then read after the switch to decide pruning and the return value.
     */
    public boolean unzipSucceeded;

    /**
     * 0 when checkAndLoad went through loadPackage, 1 when the installed copy was reused; passed
     * unchanged to onFinished.
     */
    public short updateState = 0;

    public MiniAppLoader(Context context, LoaderCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static int getSourceType(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return UriType.EMPTY;
        } else if (uri.startsWith("http://")
                || uri.startsWith("https://")
                || uri.startsWith("ftp://")) {
            return UriType.NETWORK;
        } else if (uri.startsWith("file:///android_asset/")) {
            return UriType.ASSET;
        } else {
            return UriType.FILE;
        }
    }

    /**
     * 检查是否需要更新
     *
     * @return true:需要下载解压；
     * false:不需要下载解压;
     */
    public static boolean needUpdate(Context context, String appId, String version, String level) {
        // Version "4" returns true before any disk check; any other version must parse as an int,
        // or Integer.valueOf throws NumberFormatException.
        if ("4".equals(version)) {
            return true;
        }

        File zipFile = StorageUtil.getSourceDir(
                context, appId, Integer.valueOf(version), level);
        String zipPath = zipFile.getAbsolutePath();
        // Rebuilt from the absolute path, so it names the same location as zipFile.
        File file = new File(zipPath);
        boolean exists = file.exists();
        boolean notEmpty = file.length() > 0;
        File entryFile = new File(
                StorageUtil.getSourceDir(
                        context, appId, Integer.valueOf(version).intValue(), level)
                , StorageUtil.getServicePagePath());
        boolean serviceExists = entryFile.exists();
        // The zip state is keyed by appId only, not by version or level; it is empty until an
        // unzip has been marked "ok".
        String c = UserInfoUtils.getZipState(context, appId);
        MiniLog.d(TAG, String.format(
                "needDownloadAndUnzip exists : %s,notEmpty : %s,serviceExists: %s, zipOk: %s", exists, notEmpty, serviceExists, c));
        //当zip包不存在或大小为0,或者缓存解压后的小程序服务入口文件不存在,或者标记为zip不存在,进行解压
        return TextUtils.isEmpty(c) || !exists || !notEmpty || !serviceExists;
    }

    /**
     * 预下载的包解压完成后标记为可用, needUpdate 据此跳过解压.
     */
    public static void markInstalled(Context context, String appId, int appType, String version) {
        // Only appId is used; loadPackage's network branch writes the same state, clearing it
        // before unzipping and setting "ok" after success.
        UserInfoUtils.setZipState(context, appId, "ok");
    }

    /**
     * keepFileName is the one entry in the shrink directory left in place; deletion is queued on
     * the process executor, so this returns before files are gone.
     */
    public static void shrinkOldFiles(Context context, String appId, int version, String keepFileName) {
        MiniAppSourceShrinkStrategy strategy = new MiniAppSourceShrinkStrategy(context, appId, version, keepFileName);
        strategy.deleteStaleFiles();
    }

    @Override
    public Boolean doInBackground(String... strings) {
        if (isCancelled()) {
            return false;
        }
        // Arguments must be exactly five in startLoad's order; otherwise false is returned with no
        // callback call.
        if (strings == null || strings.length != 5) {
            return false;
        }
        LoaderCallback callback = this.callback;
        if (context == null || callback == null) {
            return false;
        }
        // First progress report, sent before any disk or network work.
        callback.onProgress(1, 100, 10000);
        return checkAndLoad(strings[0], strings[1], strings[2], strings[3], strings[4]);
    }

    public void startLoad(String appId, String level, String servicePath, String uri, String version) {
        // An AsyncTask executes only once, so calling startLoad twice on one instance throws
        // IllegalStateException.
        executeOnExecutor(MiniAppProcess.getInstance().getExecutors().getExecutor(), appId, level, servicePath, uri, version);
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        if (callback != null) {
            callback.onFinished(aBoolean, updateState);
        }
    }

    public void release() {
        // cancel(true) may interrupt the worker thread; nulling the fields stops later callbacks,
        // which is why the worker methods copy them to locals first.
        cancel(true);
        context = null;
        callback = null;
    }

    @WorkerThread
    public final boolean checkAndLoad(String appId, String level, String servicePath, String uri, String version) {
        // release() may null the fields from the main thread while this runs, so each is read once.
        final Context context = this.context;
        final LoaderCallback callback = this.callback;
        if (context == null || callback == null) {
            return false;
        }
        // 检查本地小程序安装包情况
        if (needUpdate(context, appId, version, level)) {
            MiniLog.d(TAG, "重新下载解压小程序 触发版本更新");
            updateState = 0;
            // A non-numeric version would already have thrown in needUpdate, so this parse
            // succeeds here.
            return loadPackage(appId, Integer.valueOf(version), level, servicePath, uri);
        }
        MiniLog.d(TAG, "无需更新小程序");
        updateState = 1;
        // Reports full progress so the caller sees completion even though nothing was unpacked.
        callback.onProgress(100, 10000, 10000);
        return true;
    }

    /**
     * servicePath is not read; true needs both a successful unzip and the service page file inside
     * the target directory.
     */
    public final boolean loadPackage(String appId, int version, final String level, String servicePath, final String uri) {
        final Context context = this.context;
        final LoaderCallback callback = this.callback;
        if (context == null || callback == null) {
            return false;
        }
        final File unzipTargetDir = StorageUtil.getSourceDir(context, appId, version, level);
        int scope = getSourceType(uri);
        switch (scope) {
            case UriType.EMPTY:
                unzipSucceeded = false;
                break;
            case UriType.ASSET:
                try {
                    String assetPath = uri.split("//android_asset/")[1];
                    InputStream assetStream = context.getAssets().open(assetPath);
                    unzipSucceeded = ZipUtil.unzipStream(assetStream, unzipTargetDir.getAbsolutePath());
                    callback.onProgress(100, 0, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                    MiniLog.e(TAG, String.format("解析Assets目录下小程序包失败，错误信息：%s", e.getMessage()));
                }
                break;
            case UriType.NETWORK:
                // setSync(true) asks for a blocking download; unzipSucceeded is read right after
                // the switch, so the result counts only if onComplete has run before download
                // returns.
                final MiniAppDownloader.LoadRequest loadRequest = new MiniAppDownloader.LoadRequest.Builder()
                        .setAppId(appId)
                        .setVariant(level)
                        .setForceDownload(true)
                        .setSync(true)
                        .setUrl(uri)
                        .setVersion(version)
                        .build();

                MiniAppDownloader.download(context, loadRequest, new DownloadListener() {
                    @Override
                    public void onProgress(int progress, long sofarSize, long totalSize) {
                        super.onProgress(progress, sofarSize, totalSize);
                        callback.onProgress(progress, sofarSize, totalSize);
                        MiniLog.d(TAG, String.format("progress:%s, read:%s, total:%s", progress, sofarSize, totalSize));
                    }


                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        // Reports the failure as JSON with cmd "downloadPkg" and the exception
                        // message (empty when e is null) under tag "miniModule"; unzipSucceeded is
                        // not changed here.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("cmd", "downloadPkg");
                            jsonObject.put("msg", e == null ? "" : e.getMessage());
                        } catch (Exception ignored) {
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("tag", "miniModule");
                        params.put("appid", appId);
                        params.put("message", jsonObject.toString());
                        MiniAppNetworkManager.getInstance().reportLog(params);
                    }

                    @Override
                    public void onComplete(@NonNull File file) {
                        final String pkgPath = file.getAbsolutePath();

                        MiniLog.d(TAG, "onSuccess : " + file.getName());

                        try {
                            callback.onMessage("资源解压中...");

                            // Clearing the state first means an unzip that dies midway leaves
                            // needUpdate returning true next time; "ok" is written only after
                            // unzipFile succeeds.
                            UserInfoUtils.setZipState(ProcessUtils.getContext(), appId, "");//走到此处先默认zip包不存在
                            unzipSucceeded = ZipUtil.unzipFile(pkgPath, unzipTargetDir.getAbsolutePath());
                            if (unzipSucceeded) {
                                UserInfoUtils.setZipState(ProcessUtils.getContext(), appId, "ok");
                            }
                        } catch (Exception e) {
                            // The finally block still posts the result message before this return
                            // takes effect.
                            return;
                        } finally {
                            callback.onMessage("资源解压" + (unzipSucceeded ? "完成" : "失败"));
                        }
                    }
                });
                break;
            case UriType.FILE:
                // The uri is passed as a raw path, with no prefix stripped.
                unzipSucceeded = ZipUtil.unzipFile(uri, unzipTargetDir.getAbsolutePath());
                callback.onProgress(100, 0, 0);
                break;
        }

        // The level string is the entry kept by the prune.
        if (unzipSucceeded) {
            shrinkOldFiles(context, appId, version, level);
        }

        return unzipSucceeded && new File(unzipTargetDir, StorageUtil.getServicePagePath()).exists();
    }

    /**
     * onProgress and onMessage are called from the worker thread or the download listener;
     * onFinished from onPostExecute on the main thread.
     */
    public interface LoaderCallback {
        void onProgress(int progress, long sofarSize, long totalSize);

        void onFinished(boolean succeeded, short updateState);

        void onMessage(String message);
    }
}
