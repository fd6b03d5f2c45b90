/*
 * Pairs server error codes with messages; NET_WORK_ERR uses -1.
 */
package com.cyvenor.groot.arch.net

enum class HttpError(var code: Int, var errorMsg: String) {
    TOKEN_EXPIRE(1004, "token is expired"),
    PARAMS_ERROR(4003, "params is error"),
    NET_WORK_ERR(-1, "network unavailable")
}
