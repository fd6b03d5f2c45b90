/*
 * One file of an upload. The first four fields go to the STS request as JSON; the rest (transient)
 * track the key the server gave, the transfer id, state, progress, retries and error.
 */
package com.cyvenor.bucket.bean;

import java.util.HashMap;

/**
 * Gson and Java serialisation both skip transient fields, so only the first four fields are
 * written. The transient fields hold state for the current run only.
 */
public class MgFileUploadBean {
    /**
     * Size in bytes; bytesCurrent counts up toward it. For example, a total of 1048576 with 524288
     * current is half sent.
     */
    private long fileSize;
    /**
     * Kept exactly as set. The field name as spelled is the key that goes into the JSON.
     */
    private String fileSubfix;
    private String fileMd5;
    /**
     * Base64 text of the file. Because it is serialised with the request, a large file makes the
     * JSON large.
     */
    private String base64;
    /**
     * keyId and key hold the key the server gave for this file and stay null until they are set.
     */
    private transient String keyId;
    private transient String key;
    private transient HashMap<String, String> identifier;
    private transient String hostCdn;
    private transient String imgResizeFormat;
    private transient String bucket;
    private transient String cloudName;
    /**
     * id, state, bytesCurrent and retriesTimes start at 0. A state of 0 matches no UploadState,
     * whose values run from 1 to 4.
     */
    private transient int id;
    private transient int state;
    private transient long bytesCurrent;
    /**
     * Count of retries so far, starting at 0. No limit is kept here.
     */
    private transient int retriesTimes;
    /**
     * Last error text; null while there is none.
     */
    private transient String error;

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileSubfix() {
        return fileSubfix;
    }

    public void setFileSubfix(String fileSubfix) {
        this.fileSubfix = fileSubfix;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public HashMap<String, String> getIdentifier() {
        return identifier;
    }

    public void setIdentifier(HashMap<String, String> identifier) {
        this.identifier = identifier;
    }

    public String getHostCdn() {
        return hostCdn;
    }

    public void setHostCdn(String hostCdn) {
        this.hostCdn = hostCdn;
    }

    public String getImgResizeFormat() {
        return imgResizeFormat;
    }

    public void setImgResizeFormat(String imgResizeFormat) {
        this.imgResizeFormat = imgResizeFormat;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getCloudName() {
        return cloudName;
    }

    public void setCloudName(String cloudName) {
        this.cloudName = cloudName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getBytesCurrent() {
        return bytesCurrent;
    }

    public void setBytesCurrent(long bytesCurrent) {
        this.bytesCurrent = bytesCurrent;
    }

    public int getRetriesTimes() {
        return retriesTimes;
    }

    public void setRetriesTimes(int retriesTimes) {
        this.retriesTimes = retriesTimes;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
