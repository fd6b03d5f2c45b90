/*
 * Base for an engine's core installer: downloadCore checks the config, picks a download URL by CPU
 * ABI and hands the request to the shared DownloadManager together with a listener and
 * unzipProcessor. After the download, unzipProcessor extracts the zip into cachePath on a
 * background executor, runs the subclass hooks copyRuntimeFiles and installRuntime, clears the
 * cache and passes an InstallResult on. The listener reads that result on the UI thread and
 * reports success with installPath, or an error, to the caller. installPath and cachePath must be
 * set before downloadCore or checkInstalled is called.
 */
package core.loader;

import core.callback.CoreCallback;
import config.CoreConfig;
import download.DownloadInfo;
import downloader.DownloadManager;
import downloader.ProcessorCallback;
import executor.ExecutorHolder;
import gamecore.CoreInfo;
import gamecore.DownloadRequest;
import gamecore.GameCoreInfo;
import loading.LoadController;
import loading.LoadStage;
import loading.LoadingFlow;
import loading.LoadingStage;
import model.ConfigResponse;
import model.ResultModel;
import processor.UnzipProcessor;
import runtime.RuntimeInfo;
import tag.TagBuilder;
import strings.StringHelper;
import util.FileHelper;
import util.NameUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.sudcompress.utils.IOUtils;

import tech.sud.logger.LogUtils;
import tech.sud.mgp.base.ThreadUtils;
import tech.sud.mgp.core.PkgDownloadStatus;
import tech.sud.mgp.logger.SudLogger;

public abstract class CoreManager implements CoreCallback {
    public static final String TAG = TagBuilder.build(CoreManager.class, StringHelper.builder("LorraDor "));

    public final CoreConfig config;
    /**
     * Location reported to callers as the installed core, both on download success and in
     * checkInstalled.
     */
    public String installPath;
    /**
     * Download and extraction directory; unzipProcessor empties it at the end of every run that
     * gets past its first check.
     */
    public String cachePath;

    public CoreManager(CoreConfig config) {
        this.config = config;
    }

    @Override
    public void setLimit(int engine, long speedLimit) {
        // Applies to the one shared DownloadManager, so the engine argument is ignored and the
        // limit affects every engine's downloads.
        DownloadManager.Holder.INSTANCE.setSpeedLimit(speedLimit);
    }

    @Override
    public void onInstallFinished(int engine, String etCorePath, CoreCallback.InstallHandle handle) {
        // Requires a LoadingStage.CoreInstallHandle; other handle types throw ClassCastException.
        LoadingStage.CoreInstallHandle installHandle = (LoadingStage.CoreInstallHandle) handle;
        SudLogger.v(LoadingStage.TAG, "core install progress: " + 100.f);
        LogUtils.file("SudGameLoadingStageLoadCore", "core install success");
        SudLogger.d(LoadingStage.TAG, "core install success");

        LoadingStage loadingStage = installHandle.this$0;
        // A destroyed stage keeps its previous etCorePath and gets no success signal.
        if (!loadingStage.destroyed) {
            // The path is stored before onStageSuccess, so loadInfo already holds it when LoadCore
            // completes.
            loadingStage.loadInfo.etCorePath = etCorePath;
            LoadController controller = loadingStage.controller;
            LoadStage stage = LoadStage.LoadCore;
            ((LoadingFlow.LoadingControllerImpl) controller).onStageSuccess(stage);
        }
    }

    @Override
    public long downloadCore(int engine, CoreInfo coreInfo, String coreProcess, String apiUrl, CoreCallback.DownloadCallback downloadCallback) {
        ConfigResponse.Urls coreConfig = getValidCoreConfig();
        // A rejected config reports -1 synchronously, returns 0 and creates no directories.
        if (null == coreConfig) {
            String errorMsg = "sdkCoreCfg url_arm64_v8a version key cannot be empty";
            downloadCallback.onError(-1, errorMsg, null);
            return 0;
        }

        FileHelper.ensureDir(installPath);
        FileHelper.ensureDir(cachePath);

        String url;
        // ABI mapping: armeabi-v7a uses imageUrl, x86 logoUrl, x86_64 webUrl, and arm64-v8a or any
        // unknown ABI wsUrl; a null coreProcess throws NullPointerException on equals.
        if (coreProcess.equals("armeabi-v7a")) {
            url = coreConfig.imageUrl;
        } else if (!coreProcess.equals("arm64-v8a")) {
            if (coreProcess.equals("x86")) {
                url = coreConfig.logoUrl;
            } else if (coreProcess.equals("x86_64")) {
                url = coreConfig.webUrl;
            } else {
                url = coreConfig.wsUrl;
            }
        } else {
            url = coreConfig.wsUrl;
        }
        // Only wsUrl is checked by getValidCoreConfig, so the other ABIs can get null here; it
        // becomes an empty string, which is still hashed into a file name.
        if (null == url) {
            url = "";
        }
        // The value handed to buildDownloadTarget as cdnUrl is the config's apiUrl field.
        String cdnUrl = coreConfig.apiUrl;
        // The name depends only on the URL, so repeated downloads of the same URL use the same
        // cache file name.
        String fileName = NameUtils.hashName(url) + ".zip";
        DownloadRequest downloadRequest = new DownloadRequest();
        downloadRequest.coreInfo = coreInfo;
        downloadRequest.url = url;
        downloadRequest.version = apiUrl;
        Object downloadRequestConfig = buildDownloadTarget(cdnUrl, fileName);
        downloadRequest.target = downloadRequestConfig;
        // Returns whatever DownloadManager.download returns; each listener callback below reaches
        // downloadCallback through ThreadUtils.postUITask.
        return DownloadManager.Holder.INSTANCE
                .download(
                        downloadRequest,
                        cachePath,
                        fileName,
                        new DownloadManager.DownloadListener() {
                            @Override
                            public void onStart() {
                                ThreadUtils.postUITask(() -> {
                                    LogUtils.file("RealSudGameCoreManager", "onDownloadStart");
                                    SudLogger.d(TAG, "onDownloadStart");
                                    downloadCallback.onStart();
                                });
                            }

                            @Override
                            public void onProgress(long finished, long totalLength) {
                                ThreadUtils.postUITask(() -> downloadCallback.onProgress(finished, totalLength));
                            }

                            @Override
                            public void onStatus(long finished, long totalLength, PkgDownloadStatus status) {

                            }

                            @Override
                            public void onSuccess(
                                    String cacheDir, long targetHandle, Object processorExtra, DownloadInfo info
                            ) {
                                ThreadUtils.postUITask(() -> {
                                    // Anything other than an InstallResult, null included, is
                                    // reported as core info empty with code -1.
                                    if (processorExtra instanceof InstallResult) {
                                        InstallResult optInstallResult = (InstallResult) processorExtra;
                                        ResultModel unzipResult = optInstallResult.unzipResult;
                                        // Success needs both stages at code 0; an unzip failure
                                        // always maps to -10102, and a runtime failure passes on
                                        // its own code, or -1 when runtimeResult is null.
                                        if (unzipResult != null && unzipResult.code == 0) {
                                            ResultModel installRuntimeResult = optInstallResult.runtimeResult;
                                            if (installRuntimeResult != null && installRuntimeResult.code == 0) {
                                                // Callers receive installPath, not the cacheDir the
                                                // download used.
                                                downloadCallback.onSuccess(installPath, info);

                                                LogUtils.file("RealSudGameCoreManager", "onDownloadSuccess success");
                                                SudLogger.d(TAG, "onDownloadSuccess success");
                                            } else {
                                                String msg = installRuntimeResult == null ? "copy runtime fail" : StringHelper.builder("copy runtime fail:").append(installRuntimeResult.msg).toString();
                                                // This onError is the listener's own method, so the
                                                // error is posted to the UI thread a second time
                                                // before downloadCallback sees it.
                                                onError(installRuntimeResult == null ? -1 : installRuntimeResult.code, msg, info);

                                                LogUtils.file("RealSudGameCoreManager", "onDownloadSuccess copy runtime fail");
                                                SudLogger.d(TAG, "onDownloadSuccess copy runtime fail");
                                            }
                                        } else {
                                            String msg = StringHelper.builder("unzip fail:").append(unzipResult == null ? "" : unzipResult.msg).toString();
                                            onError(-10102, msg, info);

                                            LogUtils.file("RealSudGameCoreManager", "onDownloadSuccess unzip fail");
                                            SudLogger.d(TAG, "onDownloadSuccess unzip fail");
                                        }
                                    } else {
                                        String msg = "core info empty";
                                        onError(-1, msg, info);

                                        LogUtils.file("RealSudGameCoreManager", "onDownloadSuccess core info empty");
                                        SudLogger.d(TAG, "onDownloadSuccess core info empty");
                                    }
                                });
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg, DownloadInfo info) {
                                ThreadUtils.postUITask(() -> {
                                    downloadCallback.onError(errorCode, errorMsg, info);
                                });
                            }

                            @Override
                            public CoreInfo getCoreInfo() {
                                return coreInfo;
                            }
                        },
                        unzipProcessor
                );
    }

    /**
     * 下载完成后在后台线程解压到缓存目录，并拷贝、安装运行时
     */
    public final UnzipProcessor unzipProcessor = new UnzipProcessor() {
        @Override
        public void process(File file, long targetHandle, Object processorExtra, Callback callback) {
            // A null file or an extra the subclass rejects ends the run at once with a null
            // result; nothing is extracted and the cache is not cleared.
            if (file == null || !isValidDownload(processorExtra)) {
                ((ProcessorCallback) callback).onResult(null);
                return;
            }
            String path = file.getAbsolutePath();
            LogUtils.file("RealSudGameCoreManager", "processor onDownloadSuccess:" + path);

            // Extraction and runtime installation run on ExecutorHolder.executor, off the thread
            // that called process.
            ExecutorHolder.executor.execute(
                    () -> {
                        LogUtils.file("RealSudGameCoreManager", "processor onDownloadSuccess beginUnzip file:");
                        InstallResult optInstallResult = new InstallResult();
                        // Only the catch block changes this result, so code keeps its initial
                        // value when every entry extracts.
                        ResultModel unzipResult = new ResultModel();
                        File zipFile = new File(path);
                        File destDir = new File(cachePath);
                        ZipFile zip = null;
                        ZipInputStream zipInput = null;
                        try {
                            // ZipFile supplies each entry's bytes while the ZipInputStream below
                            // only walks the entry list of the same file.
                            zip = new ZipFile(zipFile);
                            if (!destDir.exists()) {
                                destDir.mkdirs();
                            }
                            zipInput = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
                            byte[] buffer = new byte[1024];
                            // Canonical paths resolve .. and links, so the containment check below
                            // compares real locations.
                            String destCanonical = destDir.getCanonicalPath();
                            ZipEntry entry;
                            while ((entry = zipInput.getNextEntry()) != null) {
                                String name = entry.getName();
                                // Entries with __MACOSX anywhere in their name are skipped
                                // entirely.
                                if (name.contains("__MACOSX")) {
                                    zipInput.closeEntry();
                                    continue;
                                }
                                File target = new File(destDir, name);
                                String targetCanonical = target.getCanonicalPath();
                                // An entry such as ../x resolves beside cachePath rather than
                                // inside it, so the whole extraction stops with IOException; the
                                // directory itself is accepted.
                                if (!targetCanonical.equals(destCanonical)
                                        && !targetCanonical.startsWith(destCanonical + File.separator)) {
                                    throw new IOException("zip entry outside target dir: " + name);
                                }
                                // 目录条目只创建目录，不关闭当前条目
                                if (entry.isDirectory()) {
                                    target.mkdirs();
                                    continue;
                                }
                                // The parent directory is created first, since an archive need not
                                // contain an explicit entry for every directory.
                                target.getParentFile().mkdirs();
                                InputStream entryInput = zip.getInputStream(entry);
                                try (FileOutputStream output = new FileOutputStream(target)) {
                                    int read;
                                    while ((read = entryInput.read(buffer)) >= 0) {
                                        output.write(buffer, 0, read);
                                    }
                                    output.flush();
                                    entryInput.close();
                                }
                                zipInput.closeEntry();
                            }
                        } catch (Exception e) {
                            // Any failure ends the loop and records code -1 with the exception
                            // text; entries written earlier stay until the cache is cleared below.
                            LogUtils.file("FileUtils", "unzip2 error:" + LogUtils.getErrorInfo(e));
                            e.printStackTrace();
                            unzipResult.code = -1;
                            unzipResult.msg = e.toString();
                        } finally {
                            IOUtils.closeQuietly(zipInput);
                            IOUtils.closeQuietly(zip);
                        }
                        optInstallResult.unzipResult = unzipResult;

                        LogUtils.file("RealSudGameCoreManager", "processor onDownloadSuccess unzipResult:" + unzipResult + "  path:" + file.getAbsolutePath() + "  _sudPathCache:" + cachePath);

                        // Each step runs only after the previous one returned code 0, so
                        // runtimeResult stays null when unzip failed.
                        if (unzipResult.code == 0) {
                            ResultModel copyRuntimeResult = copyRuntimeFiles();
                            LogUtils.file("RealSudGameCoreManager", "processor onDownloadSuccess copyRuntimeResult:" + copyRuntimeResult);

                            optInstallResult.runtimeResult = copyRuntimeResult;
                            if (copyRuntimeResult.code == 0) {
                                installRuntime(targetHandle, processorExtra, optInstallResult);
                            }
                        }
                        // Clearing happens after copyRuntimeFiles and installRuntime, so both must
                        // be done with the extracted files before they return.
                        FileHelper.clearDir(cachePath);

                        ((ProcessorCallback) callback).onResult(optInstallResult);
                    });
        }
    };

    @Override
    public void checkInstalled(int engine, CoreCallback.CheckCallback callback) {
        ConfigResponse.Urls coreConfig = getValidCoreConfig();
        if (null == coreConfig) {
            String errorMsg = "sdkCoreCfg url_arm64_v8a version key cannot be empty";
            if (null != callback) {
                callback.onCheckError(errorMsg);
            }
            return;
        }
        String cdnUrl = coreConfig.apiUrl;
        // 检测核心是否已安装的回调
        if (null != callback) {
            // A null lookup result counts as not installed.
            GameCoreInfo gameCoreInfo = findCoreInfo(cdnUrl);
            if (null != gameCoreInfo) {
                LogUtils.file("RealSudGameCoreManager", "isCoreInstalled gameCoreInfo != null");
                SudLogger.d(TAG, "isCoreInstalled gameCoreInfo != null");

                // The engine number is stamped on the info before DownloadManager decides whether
                // it is installed.
                gameCoreInfo.engine = engine;
                boolean installed = DownloadManager.Holder.INSTANCE.isInstalled(gameCoreInfo);
                if (installed) {
                    callback.onCheckResult(true, RuntimeInfo.path(), installPath);
                    return;
                }
            }
            // Both outcomes report the RuntimeInfo path and installPath; only the flag differs.
            callback.onCheckResult(false, RuntimeInfo.path(), installPath);
        }
    }

    public final ConfigResponse.Urls getValidCoreConfig() {
        ConfigResponse.Urls coreConfig = getCoreConfig();
        // wsUrl, apiUrl and cdnUrl must all be non-null and non-empty; for example an empty cdnUrl
        // makes both download and check fail with the same error.
        if (null == coreConfig || null == coreConfig.wsUrl || coreConfig.wsUrl.isEmpty() || null == coreConfig.apiUrl || coreConfig.apiUrl.isEmpty() || null == coreConfig.cdnUrl || coreConfig.cdnUrl.isEmpty()) {
            return null;
        } else {
            return coreConfig;
        }
    }

    /**
     * Carries both stage results from the processor thread to the listener; runtimeResult stays
     * null when copying was never attempted.
     */
    public static class InstallResult {
        public ResultModel unzipResult;
        public ResultModel runtimeResult;
    }

    /**
     * Subclass source of the URL set; a null return is treated as an invalid config by
     * getValidCoreConfig.
     */
    public abstract ConfigResponse.Urls getCoreConfig();

    /**
     * Decides from processorExtra whether a downloaded file is extracted at all.
     */
    public abstract boolean isValidDownload(Object processorExtra);

    /**
     * Builds the object stored as the request's target from the config apiUrl and the hashed zip
     * name.
     */
    public abstract Object buildDownloadTarget(String cdnUrl, String fileName);

    /**
     * Looks up installed-core info by the config apiUrl; null means not installed.
     */
    public abstract GameCoreInfo findCoreInfo(String cdnUrl);

    /**
     * Runs on the executor thread after a successful unzip, while cachePath still holds the files;
     * code 0 means success.
     */
    public abstract ResultModel copyRuntimeFiles();

    /**
     * Runs only after a successful copy, on the executor thread, with the InstallResult the
     * listener will inspect.
     */
    public abstract void installRuntime(long targetHandle, Object processorExtra, InstallResult optInstallResult);


}
