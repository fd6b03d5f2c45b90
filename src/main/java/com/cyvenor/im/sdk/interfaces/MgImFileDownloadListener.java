/*
 * Download callbacks. Progress arrives as a double, failure as an int code plus a message, and
 * success as the file path.
 */
package com.cyvenor.im.sdk.interfaces;

public interface MgImFileDownloadListener {

    /**
     * 文件下载回调
     *
     * @param process
     */
    void onProgress(double process);


    /**
     * 文件下载失败回调
     *
     * @param code
     * @param errMsg
     */
    void onError(int code, String errMsg);

    /**
     * 文件下载成功回调
     *
     * @param filePath
     */
    void onSuccess(String filePath);

}
