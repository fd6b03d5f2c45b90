/*
 * Wraps one message that defaults to empty but may be null.
 */
package com.cyvenor.groot.arch.bean

data class NoMoreFooter(
    val msg: String? = ""
)
