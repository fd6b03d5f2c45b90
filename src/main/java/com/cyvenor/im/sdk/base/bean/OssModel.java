/*
 * Holds a result code, a message, a sequence id and a nested data block, which in turn groups
 * bucket, key and token details. Every class here is a mutable bean of private fields with
 * matching getters and setters and no validation, so any value, including null, is stored exactly
 * as given. All four classes implement Serializable, so a filled OssModel can be written through
 * Java serialization as one object graph.
 */
package com.cyvenor.im.sdk.base.bean;

import java.io.Serializable;

public class OssModel implements Serializable {

    /**
     * Primitive fields start at 0 and object fields at null until a setter runs, so on an unfilled
     * instance getCode() returns 0 and getMsg() and getSeqId() return null.
     */
    private int code;
    /**
     * The only nested part; reading getData().getBucketInfo().getEndpoint() throws
     * NullPointerException if either level was never set, so each level needs a null check.
     */
    private DataBean data;
    private String msg;
    private String seqId;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    /**
     * Must stay Serializable because OssModel holds it in a non-transient field; if this type or
     * any of its three nested types were not, serializing an OssModel would throw
     * NotSerializableException. Getters return the stored references themselves, so changes made
     * through them show in this object.
     */
    public static class DataBean implements Serializable {

        private BucketInfoBean bucketInfo;
        private KeyInfoBean keyInfo;
        private StsTokenBean stsToken;

        public BucketInfoBean getBucketInfo() {
            return bucketInfo;
        }

        public KeyInfoBean getKeyInfo() {
            return keyInfo;
        }

        public StsTokenBean getStsToken() {
            return stsToken;
        }

        public void setBucketInfo(BucketInfoBean bucketInfo) {
            this.bucketInfo = bucketInfo;
        }

        public void setKeyInfo(KeyInfoBean keyInfo) {
            this.keyInfo = keyInfo;
        }

        public void setStsToken(StsTokenBean stsToken) {
            this.stsToken = stsToken;
        }

        /**
         * id and idstr are stored separately and nothing here keeps them consistent, so setting
         * one leaves the other unchanged.
         */
        public static class KeyInfoBean implements Serializable {

            private String fileinfo;
            private long id;
            private String idstr;
            private String key;
            private String subfix;

            public String getFileinfo() {
                return fileinfo;
            }

            public long getId() {
                return id;
            }

            public String getIdstr() {
                return idstr;
            }

            public String getKey() {
                return key;
            }

            public String getSubfix() {
                return subfix;
            }

            public void setFileinfo(String fileinfo) {
                this.fileinfo = fileinfo;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setIdstr(String idstr) {
                this.idstr = idstr;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public void setSubfix(String subfix) {
                this.subfix = subfix;
            }
        }

        /**
         * Values are kept exactly as set: expiration is a String while startTime and expiredTime
         * are ints, and nothing here converts between them or checks that one is later than the
         * other.
         */
        public static class StsTokenBean implements Serializable {

            private String accessKeyId;
            private String accessKeySecret;
            private String expiration;
            private int expiredTime;
            private String securityToken;
            private int startTime;

            public String getAccessKeyId() {
                return accessKeyId;
            }

            public String getAccessKeySecret() {
                return accessKeySecret;
            }

            public String getExpiration() {
                return expiration;
            }

            public int getExpiredTime() {
                return expiredTime;
            }

            public String getSecurityToken() {
                return securityToken;
            }

            public int getStartTime() {
                return startTime;
            }

            public void setAccessKeyId(String accessKeyId) {
                this.accessKeyId = accessKeyId;
            }

            public void setAccessKeySecret(String accessKeySecret) {
                this.accessKeySecret = accessKeySecret;
            }

            public void setExpiration(String expiration) {
                this.expiration = expiration;
            }

            public void setExpiredTime(int expiredTime) {
                this.expiredTime = expiredTime;
            }

            public void setSecurityToken(String securityToken) {
                this.securityToken = securityToken;
            }

            public void setStartTime(int startTime) {
                this.startTime = startTime;
            }
        }

        /**
         * bucket and bucketName, like cloud and cloudId, are independent fields with no link
         * enforced between them, so each must be set on its own.
         */
        public static class BucketInfoBean implements Serializable {

            private String bucket;
            private int bucketId;
            private String bucketName;
            private int cloud;
            private int cloudId;
            private String cloudName;
            private String endpoint;
            private String region;

            public String getBucket() {
                return bucket;
            }

            public int getBucketId() {
                return bucketId;
            }

            public String getBucketName() {
                return bucketName;
            }

            public int getCloud() {
                return cloud;
            }

            public int getCloudId() {
                return cloudId;
            }

            public String getCloudName() {
                return cloudName;
            }

            public String getEndpoint() {
                return endpoint;
            }

            public String getRegion() {
                return region;
            }

            public void setBucket(String bucket) {
                this.bucket = bucket;
            }

            public void setBucketId(int bucketId) {
                this.bucketId = bucketId;
            }

            public void setBucketName(String bucketName) {
                this.bucketName = bucketName;
            }

            public void setCloud(int cloud) {
                this.cloud = cloud;
            }

            public void setCloudId(int cloudId) {
                this.cloudId = cloudId;
            }

            public void setCloudName(String cloudName) {
                this.cloudName = cloudName;
            }

            public void setEndpoint(String endpoint) {
                this.endpoint = endpoint;
            }

            public void setRegion(String region) {
                this.region = region;
            }
        }
    }
}
