/*
 * Describes one group's stats; groupCode is the only field that cannot be null.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

@Keep
data class UserGroupStats(
    val categoryId: Int?,
    val groupName: String?, //	分组名称
    val icon: String?,
    val totalAlbumCount: Int?,
    val groupCode: String //	分组code
)
