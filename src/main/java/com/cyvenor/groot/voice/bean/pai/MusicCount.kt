package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

/**
 * 列表数据类
 */
@Keep
data class MusicCount(
    val total: Int,
    val list: List<MusicInfo>
)
