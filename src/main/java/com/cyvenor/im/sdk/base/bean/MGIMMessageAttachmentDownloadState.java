/*
 * Four download states, each with an int value from 0 to 3 and a detail text. getValue gives the
 * number and getDetail the text, and the values follow declaration order.
 */
package com.cyvenor.im.sdk.base.bean;

/**
 * Download state of a message attachment.
 */
public enum MGIMMessageAttachmentDownloadState {
    MGIMMessageAttachmentDownloadStateNeedDownload(0, "需要下载"),
    MGIMMessageAttachmentDownloadStateDownloading(1, "下载中"),
    MGIMMessageAttachmentDownloadStateDownloaded(2, "下载完成"),
    MGIMMessageAttachmentDownloadStateFailed(3, "下载失败");

    private final int value;
    private final String detail;

    MGIMMessageAttachmentDownloadState(int value, String detail) {
        this.value = value;
        this.detail = detail;
    }

    public int getValue() {
        return value;
    }

    public String getDetail() {
        return detail;
    }
}
