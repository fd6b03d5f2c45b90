/*
 * WebSocket task failures in the 13005 to 13100 range, exposed through IApiError: errorCode()
 * gives the code, errorName() the message, and data() a payload built by ApiErrorDataUtils.
 */
package com.cyvenor.diana.sdk.api.error.network;

import com.cyvenor.diana.sdk.api.error.IApiError;

import com.cyvenor.diana.sdk.api.error.ApiErrorDataUtils;

public enum WebSocketApiError implements IApiError {

    MAX_COUNT_CONNECT_ERROR(13006, "socket连接个数超过最大限制"),

    CREATE_SOCKET_TASK_FAIL(13005, "参数错误，创建socket任务失败"),
    HAS_NOT_CREATED_SOCKET_INSTANCE(13007, "socket 任务不存在"),
    SOCKET_TASK_ID_IS_NULL(13008, "socket task id 为空"),
    OPT_TYPE_IS_NULL(13009, "操作类型为空"),

    /**
     * The message states the accepted close codes: exactly 1000, or 3000 through 4999 inclusive;
     * for example 1001 and 5000 both fall outside it.
     */
    CLOSE_CODE_INVALID(13010, "关闭socket连接code必须是1000,或者>=3000并且<=4999"),
    SOCKET_IS_NOT_CONNECT(13011, "socket 未连接"),
    MESSAGE_IS_NULL(13012, "待发送数据为空"),
    MESSAGE_TYPE_UNKNOWN(13013, "未知数据类型"),

    PARAMS_PARSE_FAIL(13100, "参数解析错误");

    private int code;
    private String message;

    WebSocketApiError(int code, String message) {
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
