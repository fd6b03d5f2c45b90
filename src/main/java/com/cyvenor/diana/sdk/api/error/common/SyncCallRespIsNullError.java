/*
 * Fixed error 10003 signalling that a synchronous API call returned no InvokeResponse; its data
 * comes from ApiErrorDataUtils applied to this instance.
 */
package com.cyvenor.diana.sdk.api.error.common;

import com.cyvenor.diana.sdk.api.error.IApiError;

import com.cyvenor.diana.sdk.api.error.ApiErrorDataUtils;

public class SyncCallRespIsNullError implements IApiError {

    @Override
    public int errorCode() {
        return 10003;
    }

    @Override
    public String errorName() {
        return "同步调用时,API未返回InvokeResponse结果";
    }

    @Override
    public Object data() {
        return ApiErrorDataUtils.toData(this);
    }

}
