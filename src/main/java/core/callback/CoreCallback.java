/*
 * Declares the per-engine contract for core components: throttling downloads, downloading a core
 * with progress and result callbacks, reacting when installation ends, and asking whether a core
 * is installed. Every call takes an int engine that selects the handling implementation.
 */
package core.callback;

import download.DownloadInfo;
import gamecore.CoreInfo;

/**
 * 核心组件的安装或检查相关回调
 */
public interface CoreCallback {

    void setLimit(int engine, long speedLimit);

    void onInstallFinished(int engine, String unzipPath, InstallHandle handle);

    /**
     * Returns a long from the download; the shown implementations return 0 when they reject the
     * request.
     */
    long downloadCore(int engine, CoreInfo coreInfo, String coreProcess, String apiUrl, DownloadCallback downloadCallback);

    /**
     * @param callback 检测完毕后回调
     */
    void checkInstalled(int engine, CheckCallback callback);

    interface DownloadCallback {

        void onStart();

        void onProgress(long finished, long max);

        void onSuccess(String unzipPath, DownloadInfo downloadInfo);


        void onError(int errorCode, String errorMessage, DownloadInfo downloadInfo);
    }

    interface InstallHandle {

    }

    interface CheckCallback {
        /**
         * 在检测完成时调用
         *
         * @param isInstalled  是否已安装
         * @param installPath_ 安装路径
         */
        void onCheckResult(boolean isInstalled, String runtimePath, String installPath_);

        /**
         * 检测过程发生异常时调用
         */
        void onCheckError(String errorMsg);
    }
}
