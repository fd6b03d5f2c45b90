/*
 * The ad server's JSON envelope: a business code, a message and the data element.
 */
package com.renvivel.netlib.base;

import com.google.gson.JsonElement;

public class FzHttpResponseObject {
    public int code;
    public String msg;
    public JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
