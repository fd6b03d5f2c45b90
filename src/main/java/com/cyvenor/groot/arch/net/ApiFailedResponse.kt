/*
 * Failure response carrying the server's code and message, with value equality over code, msg and
 * data.
 */
package com.cyvenor.groot.arch.net

class ApiFailedResponse<T>(
    override val code: Int?,
    override val msg: String?,
    override val data: T? = null,
) : ApiResponse<T>(data = data, code = code, msg = msg) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiFailedResponse<*>) return false

        if (code != other.code) return false
        if (msg != other.msg) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field hashes to 0, so a response with no code, message or data still produces a
        // hash.
        var result = code.hashCode()
        result = 31 * result + (msg.hashCode())
        result = 31 * result + (data.hashCode())
        return result
    }

    override fun toString(): String {
        return "ApiFailedResponse(code=$code, msg=$msg, data=$data)"
    }
}
