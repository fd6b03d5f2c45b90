/*
 * Reply mapped by Gson. The top level holds a code and data; data holds the STS credentials and
 * the bucket info with its endpoint and key list. There are no setters: the fields are filled by
 * deserialization and only read through the getters.
 */
package com.cyvenor.im.sdk.base.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the OSS getStsToken request: the temporary credentials and the bucket to upload to.
 */
public class OssBean implements Serializable {
    /**
     * Maps the JSON key code onto the field mCode, so the field name can differ from the key; the
     * getter keeps the m prefix as getmCode.
     */
    @SerializedName("code")
    private int mCode;
    private DataBean data;

    public int getmCode() {
        return mCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private StsTokenBean stsToken;
        private BucketInfoBean bucketInfo;

        public StsTokenBean getStsToken() {
            return stsToken;
        }

        public BucketInfoBean getBucketInfo() {
            return bucketInfo;
        }
    }

    public static class StsTokenBean implements Serializable {
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }
    }

    public static class BucketInfoBean implements Serializable {
        private String bucket;
        private String endpoint;
        /**
         * Stays null when the reply has no keys, rather than becoming an empty list.
         */
        private List<String> keys;

        public String getBucket() {
            return bucket;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public List<String> getKeys() {
            return keys;
        }
    }
}
