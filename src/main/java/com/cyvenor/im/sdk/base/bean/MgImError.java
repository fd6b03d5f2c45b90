package com.cyvenor.im.sdk.base.bean;

import java.io.Serializable;

/**
 * Result of an SDK call: code 0 is success, any other code comes with an error text.
 */
public class MgImError implements Serializable {
    private int code;
    private String error;

    public MgImError() {
    }

    public MgImError(int code, String error) {
        this.code = code;
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "MgImError{code=" + code + ", error=" + error + "}";
    }
}
