/*
 * Carries the outcome of an authorization login as an event: the auth code, whether it succeeded
 * (true by default) and an optional message, with equality and hashing over all three fields.
 */
package com.cyvenor.groot.base.evt

/**
 * 微信授权登录返回
 */
class EventWxAuthCode(val authCode: String?,
                      val isAuthOk: Boolean = true,
                      val message: String? = null) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventWxAuthCode) return false

        if (authCode != other.authCode) return false
        if (isAuthOk != other.isAuthOk) return false
        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        // A null authCode or message adds 0 to the hash instead of throwing.
        var result = authCode?.hashCode() ?: 0
        result = 31 * result + isAuthOk.hashCode()
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EventWxAuthCode(authCode=$authCode, isAuthOk=$isAuthOk, message=$message)"
    }


}
