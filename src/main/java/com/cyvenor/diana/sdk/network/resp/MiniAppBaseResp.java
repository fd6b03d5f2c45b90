/*
 * Generic server response that holds a status code, a message and a typed payload, exposed only
 * through getters.
 */
package com.cyvenor.diana.sdk.network.resp;

import androidx.annotation.Keep;

/**
 * 小程序服务端通用返回: {code, msg, data}; code 为 0 表示成功.
 */
@Keep
public class MiniAppBaseResp<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
