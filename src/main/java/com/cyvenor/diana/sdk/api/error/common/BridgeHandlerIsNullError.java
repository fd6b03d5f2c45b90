/*
 * Fixed error 10002 reporting that the JavaScript and Android bridge object has not been
 * initialised; its data payload is built by ApiErrorDataUtils from this instance.
 */
package com.cyvenor.diana.sdk.api.error.common;

import com.cyvenor.diana.sdk.api.error.IApiError;

import com.cyvenor.diana.sdk.api.error.ApiErrorDataUtils;

public class BridgeHandlerIsNullError implements IApiError {

    @Override
    public int errorCode() {
        return 10002;
    }

    @Override
    public String errorName() {
        return "javascript android 互调对象未初始化";
    }

    @Override
    public Object data() {
        return ApiErrorDataUtils.toData(this);
    }

}
