/*
 * Successful response whose code defaults to 200, so isSuccess holds by default.
 */
package com.cyvenor.groot.arch.net

open class ApiSuccessResponse<T>(
    open override val code: Int? = 200,
    open override val msg: String? = "",
    open override val data: T?,
) : ApiResponse<T>(data = data, code = code, msg = msg)
