/*
 * Who uploads: the platform name, the uploader id, and a sign or a login token for the STS request.
 */
package com.cyvenor.bucket.bean;

public class MGBucketUploadModel {
    private String platName;
    private String uploader;
    private String sign;
    private String token;

    public String getPlatName() {
        return platName;
    }

    public void setPlatName(String platName) {
        this.platName = platName;
    }

    public String getUploader() {
        return uploader;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
