/*
 * User-information failures, offered as two shared constants plus a public constructor for other
 * codes; the IApiError methods return the stored code and message.
 */
package com.cyvenor.diana.sdk.api.error.user;

import com.cyvenor.diana.sdk.api.error.IApiError;

import com.cyvenor.diana.sdk.api.error.ApiErrorDataUtils;

public class UserApiError implements IApiError {

    public static final UserApiError NOT_LOGGED_IN = new UserApiError(15001, "获取用户信息失败，用户未登录");
    public static final UserApiError AUTH_DENIED = new UserApiError(15002, "获取用户信息失败，用户拒绝授权");

    public int code;
    public String message;

    public UserApiError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public Object data() {
        return ApiErrorDataUtils.errorData(this);
    }

    @Override
    public int errorCode() {
        return this.code;
    }

    @Override
    public String errorName() {
        return this.message;
    }

    /**
     * For NOT_LOGGED_IN this yields UserApiError{code=15001, msg='…'} with the message in single
     * quotes; note the label is msg, not message.
     */
    @Override
    public String toString() {
        return "UserApiError{" +
                "code=" + code +
                ", msg='" + message + '\'' +
                '}';
    }
}
