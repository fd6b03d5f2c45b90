/*
 * Wraps a thrown exception as a response. Its code is fixed at -1, so isSuccess is false, and
 * equality depends on the throwable alone.
 */
package com.cyvenor.groot.arch.net

class ApiErrorResponse<T>(val throwable: Throwable) : ApiResponse<T>(code = -1, error = throwable) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiErrorResponse<*>) return false

        if (throwable != other.throwable) return false

        return true
    }

    override fun hashCode(): Int {
        return throwable.hashCode()
    }

    override fun toString(): String {
        return "ApiErrorResponse(throwable=$throwable)"
    }
}
