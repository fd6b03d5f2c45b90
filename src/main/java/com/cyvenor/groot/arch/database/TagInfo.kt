/*
 * Parcelable pair of tag id and name, and TagInfoConvert stores lists of it as JSON.
 */
package com.cyvenor.groot.arch.database

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class TagInfo(
    /**
     * 标签id
     */
    val tagId: Int,
    /**
     * 标签名称
     */
    val tagName: String
) : Parcelable
