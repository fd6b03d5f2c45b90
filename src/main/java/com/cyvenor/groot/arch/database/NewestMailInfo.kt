/*
 * Holds a mail's title and date string, plus a mutable tip flag.
 */
package com.cyvenor.groot.arch.database

import androidx.annotation.Keep

@Keep
data class NewestMailInfo(
    val mailTitle: String,
    val mailDate: String,
    var tip: Boolean = false
) {
    /**
     * Non-numeric mailDate gives 0.
     */
    val dateLong: Long get() = mailDate.toLongOrNull() ?: 0L
}
