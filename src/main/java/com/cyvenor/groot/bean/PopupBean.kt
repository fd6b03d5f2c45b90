/*
 * Describes one popup or banner activity, with its display and activity windows held as Long
 * values. Every field has a default, so partial data still builds, and Serializable lets the
 * object be passed between components.
 */
package com.cyvenor.groot.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class PopupBean(
    val id: Int = 0,
    val title: String? = null,
    val bannerImg: String? = null,
    val thumbnailImg: String? = null,
    val url: String? = "",
    val bannerMode: Int = 0,
    val showStartTime: Long = 0,
    val showEndTime: Long = 0,
    val activityStartTime: Long = 0,
    val activityEndTime: Long = 0,
    val activityType: Int = 0,
    val activityParams: String? = null,
    val appId: String? = null,
    val activityState: String? = null,
) : Serializable
