/*
 * Holds the progress of one message's attachment transfer as a message id, a current size and a
 * total size. The values are stored as given, so a caller that divides currentSize by totalSize
 * must handle a total of 0 itself.
 */
package com.cyvenor.im.sdk.base.bean;

import java.io.Serializable;

/**
 * Progress of an attachment transfer of a message.
 */
public class AttachmentProgress implements Serializable {
    /**
     * currentSize is not checked against totalSize.
     */
    private String msgId;
    private long currentSize;
    private long totalSize;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
