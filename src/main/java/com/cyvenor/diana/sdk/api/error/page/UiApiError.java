/*
 * Page and UI API failures, each constant carrying a fixed code and message that the IApiError
 * methods return unchanged; data() builds the payload through ApiErrorDataUtils.
 */
package com.cyvenor.diana.sdk.api.error.page;

import com.cyvenor.diana.sdk.api.error.IApiError;

import com.cyvenor.diana.sdk.api.error.ApiErrorDataUtils;

public enum UiApiError implements IApiError {

    /**
     * The generic failure uses 15010 while the specific failures run from 15000 to 15005, so the
     * constants are not ordered by code.
     */
    API_FAIL(15010, "Api执行失败"),
    UI_API_PARAMS_PARSE_FAIL(15000, "参数解析失败"),
    UI_API_FAIL_URL_EMPTY(15001, "Url为空"),
    CREATE_PAGE_FAIL_OVER_LIMIT(15002, "页面数超过最大限制"),
    BACK_PAGE_FAIL(15003, "页面返回失败"),
    TARGET_IS_NOT_TAB_PAGE(15004, "目标页面不是Tab页面"),
    NO_AVAILABLE_PAGE(15005, "当前无可用页面");

    private int code;
    private String message;

    UiApiError(int code, String message) {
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
