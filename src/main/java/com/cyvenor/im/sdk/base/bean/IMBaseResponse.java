package com.cyvenor.im.sdk.base.bean;

import java.io.Serializable;

/**
 * The envelope of the IM http replies: a code (0 or 200 for success) and a message.
 */
public class IMBaseResponse implements Serializable {
    private int code;
    private String msg;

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
}
