/*
 * Immutable record of a pid's peerage and star values; isUp defaults to false.
 */
package com.cyvenor.groot.arch.database

import androidx.annotation.Keep

@Keep
data class Peerage(
    val pid: String,
    val peerage: Int,
    val star: Int,
    val isUp: Boolean = false,
)
