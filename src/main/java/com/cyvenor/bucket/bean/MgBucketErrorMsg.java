/*
 * One error of the upload-summary log: stage, code, message and the request parameters as JSON.
 */
package com.cyvenor.bucket.bean;

public class MgBucketErrorMsg {
    private String stage;
    private String code;
    private String msg;
    private String params;

    public MgBucketErrorMsg(String stage, String code, String msg, String params) {
        this.stage = stage;
        this.code = code;
        this.msg = msg;
        this.params = params;
    }

    public String getStage() {
        return stage;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getParams() {
        return params;
    }
}
