/*
 * Serializable record of one error report: the command and sequence number it concerns, the error
 * text, the user id, and the netm and type values. All six are held as strings, and nothing here
 * validates or parses them.
 */
package com.cyvenor.im.sdk.base.bean;

import java.io.Serializable;

/**
 * One error report kept by MgImLogReportManager until it is sent.
 */
public class ImErrorMsg implements Serializable {
    private String command;
    private String seqNum;
    private String errorMsg;
    private String uid;
    private String netm;
    /**
     * Held as a String rather than an ImErrorType, so nothing here limits it to that enum's
     * values.
     */
    private String type;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getSeqNum() {
        return seqNum;
    }

    public void setSeqNum(String seqNum) {
        this.seqNum = seqNum;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNetm() {
        return netm;
    }

    public void setNetm(String netm) {
        this.netm = netm;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
