/*
 * Immutable record of one prop: its id, name, type, level, icon and resource URL, its duration and
 * expiry numbers, and optional animation links with MD5 values, intro banner and detail links, and
 * a shine value.
 */
package com.cyvenor.groot.arch.database

import androidx.annotation.Keep

/**
 * Only the last eight fields accept null, and all twenty take part in equals and hashCode.
 */
@Keep
data class ResInfo(
    val propID: String,                // 道具唯一id
    val propName: String,              // 道具名称
    val subPropType: Int,              // 道具子类型
    val propDesc: String,              // 道具描述
    val propLevel: Int,                // 道具等级
    val preCondition: String,          // 前置条件
    val icon: String,                  // 图标
    val resourceURL: String,           // 资源地址
    val durationType: Int,             // 时长类型
    val propType: Int,                 // 道具类型
    val effectiveDuration: Long,       // 有效时长
    val expireTime: Long,              // 过期时间
    val effectUrl: String?,            // 动效
    val animation: String?,            // 动效
    val animationMd5: String?,         // 动效 MD5
    val animationLD: String?,          // 动效
    val animationLDMD5: String?,       // 动效 MD5
    val introBannerUrl: String?,       // 介绍页 banner
    val introDetailUrl: String?,       // 介绍页 详情
    val shineValue: String?            // 闪亮值
)
