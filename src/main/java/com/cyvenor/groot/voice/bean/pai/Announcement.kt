/*
 * Room announcement with its audit status, deriving display text and review flags from them.
 */
package com.cyvenor.groot.voice.bean.pai

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Announcement(
    val roomId: String,
    val announcement: String?,
    /**
     * 0 审核中 2 审核成功
     */
    val auditStatus: Int
) : Serializable {
    /**
     * Null or empty text falls back to the fixed greeting.
     */
    val announcementOrDefault
        get() =
            if (announcement.isNullOrEmpty()) "欢迎来到示例语音房，一起拥抱开心～" else announcement

    val isReviewSuccess
        get() = auditStatus == 2

    /**
     * Any other status value leaves both flags false.
     */
    val isReviewing
        get() = auditStatus == 0
}
