/*
 * Immutable record of a cos item's code, name, level, icon, timing and resource fields; @Keep
 * retains it when shrinking runs.
 */
package com.cyvenor.groot.arch.database

import androidx.annotation.Keep

@Keep
data class CosInfo(
    val cosCode: String,
    val cosName: String,
    val cosDesc: String,
    val cosLevel: Int,
    val preCondition: String,
    val durationType: Int,
    val icon: String,
    val effectiveDuration: Long,
    val expireTime: Long,
    val resourceUrl: String,
    val sortNum: Int,
    val animation: String?
)
