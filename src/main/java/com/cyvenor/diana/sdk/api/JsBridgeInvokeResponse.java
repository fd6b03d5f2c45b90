/*
 * Result of a synchronous bridge call: code 0 means success, 1 cancel and -1 the default failure,
 * with a message and optional data. Instances come from the static factories; isSuccess checks
 * only for code 0, so a cancel counts as not successful.
 */
package com.cyvenor.diana.sdk.api;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.cyvenor.diana.sdk.api.error.IApiError;

/**
 * JsBridgeInvokeResponse
 */
@Keep
public class JsBridgeInvokeResponse {
    private int code;
    private String msg;
    private Object data;

    /**
     * Fields keep their defaults, so code is 0 and isSuccess returns true.
     */
    public JsBridgeInvokeResponse() {
    }

    private JsBridgeInvokeResponse(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static JsBridgeInvokeResponse cancel() {
        return new JsBridgeInvokeResponse(1, "\u53d6\u6d88", null);
    }

    /**
     * Copies the error's code, name and data; a null error gives code -1 with a fixed message.
     */
    public static JsBridgeInvokeResponse fail(IApiError error) {
        if (error == null) {
            return new JsBridgeInvokeResponse(-1, "\u5931\u8d25", null);
        }
        return new JsBridgeInvokeResponse(error.errorCode(), error.errorName(), error.data());
    }

    public static JsBridgeInvokeResponse fail(int code, String msg, Object data) {
        return new JsBridgeInvokeResponse(code, msg, data);
    }

    public static JsBridgeInvokeResponse fail(String msg) {
        return new JsBridgeInvokeResponse(-1, msg, null);
    }

    public static JsBridgeInvokeResponse success(@Nullable Object data) {
        return new JsBridgeInvokeResponse(0, "", data);
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
