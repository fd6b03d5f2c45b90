/*
 * Response envelope that accepts either code/msg or err_code/err_msg, and getters report whichever
 * pair is set.
 */
package com.cyvenor.task.http;

import com.google.gson.JsonElement;
import com.cyvenor.json.JsonInterface;

public class HttpResponseObject implements JsonInterface {
    private int code;
    private String msg;

    private int err_code;
    private String err_msg;

    public int getCode() {
        // A zero code falls back to err_code; for example, code 0 with err_code 404 yields 404.
        return code != 0 ? code : err_code;
    }

    public String getMessage() {
        return msg != null ? msg : err_msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String msg) {
        this.msg = msg;
    }

    public JsonElement data;
    public transient HttpBinaryChannel channel;
}
