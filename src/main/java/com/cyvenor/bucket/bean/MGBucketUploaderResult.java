/*
 * What the callbacks get for one uploaded file: its key and key id, the CDN host, bucket, cloud,
 * resize format, and the caller's identifier and extra data.
 */
package com.cyvenor.bucket.bean;

import java.util.HashMap;

/**
 * Both MgBucketProgressCallback and MgBucketTransferCallback receive this object. Its fields
 * mirror the per-file fields of MgFileUploadBean, with keyInfoId in place of keyId.
 */
public class MGBucketUploaderResult {
    /**
     * Id string of the key, kept apart from the key itself.
     */
    private String keyInfoId;
    private String key;
    private String hostCdn;
    private String imgResizeFormat;
    private String bucket;
    private String cloudName;
    /**
     * extData and identifier are stored and returned by reference, not copied. A callback that
     * changes either map changes it for every holder of that map.
     */
    private HashMap<String, String> extData;
    private HashMap<String, String> identifier;

    public String getKeyInfoId() {
        return keyInfoId;
    }

    public void setKeyInfoId(String keyInfoId) {
        this.keyInfoId = keyInfoId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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

    public HashMap<String, String> getExtData() {
        return extData;
    }

    public void setExtData(HashMap<String, String> extData) {
        this.extData = extData;
    }

    public HashMap<String, String> getIdentifier() {
        return identifier;
    }

    public void setIdentifier(HashMap<String, String> identifier) {
        this.identifier = identifier;
    }
}
