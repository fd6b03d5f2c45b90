/*
 * Local storage failures in the 14000 to 14005 range; each IApiError method returns the constant's
 * fixed code or message, and data() builds a payload via ApiErrorDataUtils.
 */
package com.cyvenor.diana.sdk.api.error.storage;

import com.cyvenor.diana.sdk.api.error.IApiError;

import com.cyvenor.diana.sdk.api.error.ApiErrorDataUtils;

public enum  StorageApiError implements IApiError {
    /**
     * Declaration order matches ascending code, from the argument-parsing failure through to the
     * file-deletion failure.
     */
    STORAGE_ENV_PARAMS_PARSE_FAIL(14000, "接口参数解析失败"),
    STORAGE_ENV_INIT_FAIL(14001, "本地缓存环境初始化失败"),
    STORAGE_CUR_SIZE_OVER_LIMIT_SIZE(14002, "当前缓存大小已经达到最大值"),
    STORAGE_KEY_IS_EMPTY(14003, "缓存Key为空"),
    STORAGE_DATA_IS_NULL(14004, "缓存数据Data为空"),
    STORAGE_DELETE_SP_FILE_FAIL(14005, "删除缓存文件失败");

    private int code;
    private String message;

    StorageApiError(int code, String message) {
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
