/*
 * Serializable group of six string fields for a verification result, with no validation or
 * defaults. Every field is public and also has an accessor, so a direct write and a setter change
 * the same value. Unset fields stay null.
 */
package com.cyvenor.dolphin.bean;

import java.io.Serializable;

public class VerifyData implements Serializable {

    public String appId;
    public String phoneNum;
    public String reqId;
    public String result;
    public String suid;
    public String type;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
