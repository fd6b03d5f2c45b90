/*
 * Network request failures, each pairing a numeric code with a Chinese message; callers receive
 * them through IApiError, whose data() hands payload building to ApiErrorDataUtils.
 */
package com.cyvenor.diana.sdk.api.error.network;

import com.cyvenor.diana.sdk.api.error.IApiError;

import com.cyvenor.diana.sdk.api.error.ApiErrorDataUtils;

public enum NetworkApiError implements IApiError {

    /**
     * Codes do not follow declaration order, so look entries up by code rather than by ordinal.
     */
    REQUEST_PARAMS_PARSE_FAIL(13004, "请求发送失败，参数解析异常"),
    REQUEST_NETWORK_URL_IS_NULL(13001, "请求发送失败，Url为空"),
    REQUEST_EXEC_FAIL(13002, "Http请求执行失败"),
    REQUEST_PARSE_RES_FAIL(13003, "解析Response失败");

    private int code;
    private String message;

    NetworkApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public Object data() {
        return ApiErrorDataUtils.errorData(this);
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
