/*
 * Parses a message's JSON extension into MessageExtInfo, using a default instance when either is
 * null.
 */
@file:JvmName("BeansKt")

package com.cyvenor.groot.im.ui.g.net

import com.cyvenor.groot.arch.base.fromJson
import com.cyvenor.im.sdk.base.dao.entity.MgImMessage

internal fun MgImMessage.toMessageExtInfo(): MessageExtInfo {
    return extension?.fromJson(MessageExtInfo::class.java) ?: MessageExtInfo()
}
