/*
 * Error 10001 for an API name that is not registered or defined; its message starts with the
 * public apiName field, and its data comes from ApiErrorDataUtils applied to this instance.
 */
package com.cyvenor.diana.sdk.api.error.common;

import com.cyvenor.diana.sdk.api.error.IApiError;

import com.cyvenor.diana.sdk.api.error.ApiErrorDataUtils;

public class ApiNotFoundError implements IApiError {
    public String apiName = "";

    @Override
    public int errorCode() {
        return 10001;
    }

    @Override
    public String errorName() {
        return apiName + "接口未注册或者接口未定义";
    }

    @Override
    public Object data() {
        return ApiErrorDataUtils.toData(this);
    }

}
