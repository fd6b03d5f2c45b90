/*
 * Device API errors as enum constants, each fixing a code and message: 12001 when the system
 * clipboard service cannot be obtained, 12002 when battery information cannot be read. Data is
 * built by ApiErrorDataUtils from the constant.
 */
package com.cyvenor.diana.sdk.api.error.device;

import com.cyvenor.diana.sdk.api.error.IApiError;

import com.cyvenor.diana.sdk.api.error.ApiErrorDataUtils;

public enum  DeviceApiError implements IApiError {
    CLIPBOARD_SERVICE_NOT_FOUND(12001,"未获取到系统剪切板服务"),
    BATTERY_INFO_PARSE_ERROR(12002,"系统电量信息获取失败");

    private int code;
    private String message;

    DeviceApiError(int code, String message) {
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
