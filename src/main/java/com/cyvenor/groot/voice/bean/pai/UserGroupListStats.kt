/*
 * Carries a nullable total count and a nullable list of group stats.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class UserGroupListStats(
    val total: Int?, //	总共数量
    val list: List<UserGroupStats>?,
)
