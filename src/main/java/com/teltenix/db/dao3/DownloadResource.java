/*
 * One offline ad creative being downloaded (greenDAO entity MGMI_OFFLINE_AD_RESOURCE): its URL,
 * local path, received and total bytes, and the failure flag. Complete when every byte arrived.
 */
package com.teltenix.db.dao3;

/**
 * Plain holder mapped by MgmiOfflineAdResourceDao. Every field is a boxed type, so a missing value
 * stays SQL NULL. The id is null until the DAO inserts the row and writes the generated row id
 * back.
 */
public class DownloadResource {
    private Long id;
    private String url;
    private String path;
    private Long receivedSize;
    private Long totalSize;
    private Long failedFlag;

    public DownloadResource() {
    }

    public DownloadResource(Long id, String url, String path, Long receivedSize, Long totalSize, Long failedFlag) {
        this.id = id;
        this.url = url;
        this.path = path;
        this.receivedSize = receivedSize;
        this.totalSize = totalSize;
        this.failedFlag = failedFlag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getReceivedSize() {
        return receivedSize;
    }

    public void setReceivedSize(Long receivedSize) {
        this.receivedSize = receivedSize;
    }

    public Long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

    public Long getFailedFlag() {
        return failedFlag;
    }

    public void setFailedFlag(Long failedFlag) {
        this.failedFlag = failedFlag;
    }

    public boolean isCompleted() {
        // True only when there is a known positive total that equals the received count. A total
        // of 0 or null is never complete, and 500 of 1000 bytes is not complete. longValue()
        // compares the numbers; == on two Long objects would compare references.
        return totalSize != null && totalSize > 0 && receivedSize != null && receivedSize.longValue() == totalSize.longValue();
    }
}
