package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep

/**
 * UserGiftStats
 */
@Keep
data class UserGiftStats(
    val categoryId: Int?,
    val level1AlbumLightCount: Int?,
    val level2AlbumLightCount: Int?,
    val level3AlbumLightCount: Int?,
    val level4AlbumLightCount: Int?,
    val level5AlbumLightCount: Int?,
    val level6AlbumLightCount: Int?,
)
