/*
 * Immutable error carrying any caller-chosen code and message, kept in public final fields and
 * returned unchanged by errorCode and errorName; SystemInfoModule uses it with code -1 for every
 * failed sync call.
 */
package com.cyvenor.diana.sdk.api.error.common;

import com.cyvenor.diana.sdk.api.error.IApiError;

import com.cyvenor.diana.sdk.api.error.ApiErrorDataUtils;

public final class CommonApiError implements IApiError {

    public final String message;
    public final int code;

    public CommonApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int errorCode() {
        return code;
    }

    @Override
    public String errorName() {
        return message;
    }

    @Override
    public Object data() {
        return ApiErrorDataUtils.toData(this);
    }
}
