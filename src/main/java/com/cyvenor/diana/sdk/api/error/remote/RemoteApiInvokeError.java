/*
 * Errors from invoking a remote service; unlike the other error types here, data() returns
 * whatever payload the caller supplied instead of a generated one.
 */
package com.cyvenor.diana.sdk.api.error.remote;

import com.cyvenor.diana.sdk.api.error.IApiError;

public class RemoteApiInvokeError implements IApiError {

    public int code;
    public String message;

    public static final RemoteApiInvokeError NOT_CONNECTED = new RemoteApiInvokeError(80000, "远程服务未连接");
    public static final RemoteApiInvokeError REQUEST_PARAMS_EMPTY = new RemoteApiInvokeError(80001, "请求参数为空");
    public static final RemoteApiInvokeError LOGIN_LAUNCH_FAIL = new RemoteApiInvokeError(80002, "调起登录失败");

    /**
     * Stays null when the two-argument constructor is used, including for the three shared
     * constants, so their data() returns null.
     */
    public Object payload;

    public RemoteApiInvokeError(int code, String msg) {
        this.code = code;
        this.message = msg;
    }

    public RemoteApiInvokeError(int code, String msg, Object data) {
        this.code = code;
        this.message = msg;
        this.payload = data;
    }

    @Override
    public Object data() {
        return payload;
    }

    @Override
    public int errorCode() {
        return code;
    }

    @Override
    public String errorName() {
        return message;
    }
}
