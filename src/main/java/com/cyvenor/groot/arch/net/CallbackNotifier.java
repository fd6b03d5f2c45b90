/*
 * Groups static, package-private notification helpers for a DownloadCallback; each body is empty,
 * so calling one does nothing.
 */
package com.cyvenor.groot.arch.net;

public final class CallbackNotifier {
    static void notifyStart(BaseOkHttpDownloadHelper.DownloadCallback callback, String url, String path) {
    }

    static void notifyProgress(BaseOkHttpDownloadHelper.DownloadCallback callback, int percent, long totalBytesRead, long contentLength) {
    }

    static void notifySuccess(BaseOkHttpDownloadHelper.DownloadCallback callback, String url, String path, String type) {
    }

}
