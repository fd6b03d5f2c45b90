/*
 * Base network response holding payload, status code, message, error and sequence id, with
 * chainable callbacks that each return the same response.
 */
package com.cyvenor.groot.arch.net

import androidx.annotation.Keep

/***
 * 响应实体
 */
@Keep
open class ApiResponse<out T>(
    open val data: T? = null,
    open val code: Int? = null,
    open val msg: String? = null,
    open val error: Throwable? = null,
    open val seqId: String? = null,
) {

    fun error(onError: (Throwable) -> Unit): ApiResponse<T> {
        if (error != null) {
            onError.invoke(error!!)
        }

        return this
    }

    /**
     * Only code 200 counts as success; a null code, or the -1 of an error response, goes to
     * onFailure.
     */
    fun isSuccess(): Boolean = code != null && code == 200

    fun success(onSuccess: (data: T?) -> Unit, onFailure: (code: Int?, msg: String?) -> Unit,): ApiResponse<T> {
        if (isSuccess()) {
            onSuccess.invoke(data)
        } else {
            onFailure.invoke(code, msg)
        }

        return this
    }

    override fun toString(): String {
        return "ApiResponse(data=$data, code=$code, msg=$msg, error=$error)"
    }
}
