/*
 * Serializable result entry for one cached file: its path, its length and a creation date.
 */
package com.cyvenor.im.sdk.base.bean;

import java.io.Serializable;

/**
 * A cached resource file found by MgImSdk's resource search.
 */
public class MGIMCacheQueryResult implements Serializable {
    /**
     * Kept as a String, so its format is whatever the producer wrote; nothing here parses or
     * checks it.
     */
    private String creationDate;
    private long fileLength;
    private String path;

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
