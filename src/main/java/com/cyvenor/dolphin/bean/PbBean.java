/*
 * JSON body of the dolphin socket's login (1001 out: the device id), the server's device-info
 * request (1001 in: a sequence) and the answer (1002: the device-info snapshot).
 */
package com.cyvenor.dolphin.bean;

import java.io.Serializable;

public class PbBean implements Serializable {
    private String did;
    private int seq;
    private MGDolphinSDKModel info;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public MGDolphinSDKModel getInfo() {
        return info;
    }

    public void setInfo(MGDolphinSDKModel info) {
        this.info = info;
    }
}
