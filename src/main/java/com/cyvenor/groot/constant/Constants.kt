/*
 * Exposes a fixed code string through getCode.
 */
package com.cyvenor.groot.constant

object Constants {
    fun getCode(): String {
        return "603413"
    }
}
