/*
 * Answer of getStsToken / genStsTokenBatch: code, msg and data with the STS credentials, the bucket
 * (endpoint, name, CDN host) and the object key(s) to upload to.
 */
package com.cyvenor.bucket.bean;

import java.util.List;

/**
 * Plain holder with no logic. code, msg and data stay at 0 or null until their setters run, and
 * nothing here checks that data is present before a caller reads it.
 */
public class BucketInformation {
    /**
     * Result code of the request; as an int it reads 0 when the answer never set it.
     */
    private int code;
    private String msg;
    /**
     * Can be null, so a caller of getData must check it before reaching the token, the bucket or
     * the keys.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Groups the parts of a successful answer. The four fields are independent, and none is filled
     * from another.
     */
    public static class Data {
        private StsToken stsToken;
        private BucketInfo bucketInfo;
        /**
         * Single key, kept next to keyInfos. Both can be set at once, and nothing here keeps them
         * consistent.
         */
        private KeyInfo keyInfo;
        /**
         * Keys for a batch. The list is stored and returned by reference, so changes made through
         * getKeyInfos show in this object.
         */
        private List<KeyInfo> keyInfos;

        public StsToken getStsToken() {
            return stsToken;
        }

        public void setStsToken(StsToken stsToken) {
            this.stsToken = stsToken;
        }

        public BucketInfo getBucketInfo() {
            return bucketInfo;
        }

        public void setBucketInfo(BucketInfo bucketInfo) {
            this.bucketInfo = bucketInfo;
        }

        public KeyInfo getKeyInfo() {
            return keyInfo;
        }

        public void setKeyInfo(KeyInfo keyInfo) {
            this.keyInfo = keyInfo;
        }

        public List<KeyInfo> getKeyInfos() {
            return keyInfos;
        }

        public void setKeyInfos(List<KeyInfo> keyInfos) {
            this.keyInfos = keyInfos;
        }
    }

    /**
     * Temporary credentials: the key id, the secret and the security token are used together.
     * expiration is kept as the raw string, with no parsing or check here.
     */
    public static class StsToken {
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;
        private String expiration;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public void setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public void setSecurityToken(String securityToken) {
            this.securityToken = securityToken;
        }

        public String getExpiration() {
            return expiration;
        }

        public void setExpiration(String expiration) {
            this.expiration = expiration;
        }
    }

    /**
     * Describes where uploaded files go. bucketName and bucket are two separate strings, and each
     * is set on its own.
     */
    public static class BucketInfo {
        private String endpoint;
        private String bucketName;
        private String bucket;
        /**
         * hostCdn, imgResizeFormat, bucket and cloudName reappear under the same names in
         * MgFileUploadBean and MGBucketUploaderResult.
         */
        private String hostCdn;
        private String imgResizeFormat;
        private String cloudName;

        public String getEndpoint() {
            return endpoint;
        }

        public void setEndpoint(String endpoint) {
            this.endpoint = endpoint;
        }

        public String getBucketName() {
            return bucketName;
        }

        public void setBucketName(String bucketName) {
            this.bucketName = bucketName;
        }

        public String getBucket() {
            return bucket;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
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

        public String getCloudName() {
            return cloudName;
        }

        public void setCloudName(String cloudName) {
            this.cloudName = cloudName;
        }
    }

    /**
     * One object key with its id. idstr is kept as a string, not a number.
     */
    public static class KeyInfo {
        private String key;
        private String idstr;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getIdstr() {
            return idstr;
        }

        public void setIdstr(String idstr) {
            this.idstr = idstr;
        }
    }
}
