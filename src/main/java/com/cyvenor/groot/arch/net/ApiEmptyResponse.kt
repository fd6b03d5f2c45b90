/*
 * Successful response with no payload, whose data is always null.
 */
package com.cyvenor.groot.arch.net

/**
 * separate [ApiSuccessResponse] handling a null body situation
 * */
class ApiEmptyResponse<T>(
    val code2: Int? = 200,
    val msg2: String? = "",
) : ApiSuccessResponse<T>(code = code2, msg = msg2, data = null) {
    /**
     * code and msg read code2 and msg2, so the values passed in are what isSuccess and the
     * callbacks see; ApiEmptyResponse() reports code 200, and success runs onSuccess(null).
     */
    override val code: Int?
        get() = code2
    override val msg: String?
        get() = msg2

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiEmptyResponse<*>) return false
        if (code2 != other.code2) return false
        if (msg2 != other.msg2) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code2.hashCode()
        result = 31 * result + (msg2.hashCode())
        return result
    }

    override fun toString(): String {
        return "ApiEmptyResponse(code=$code2, msg=$msg2)"
    }
}
