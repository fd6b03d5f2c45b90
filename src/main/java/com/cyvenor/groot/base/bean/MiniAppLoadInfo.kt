/*
 * Holds which mini app to load and its loading-screen colours, background image and progress-bar
 * icon.
 */
package com.cyvenor.groot.base.bean

import androidx.annotation.Keep

@Keep
class MiniAppLoadInfo {
    var miniAppid: String? = null //待加载的小程序appid
    var topColor = "" //顶部bar.bg 颜色
    var bgImg = "" //背景图
    var pgColor: String? = "" //process-bar-bg
    var pgIcon: String? = "" //process-bar-icon

    /**
     * Only topColor and bgImg are quoted in the output.
     */
    override fun toString(): String {
        return "MiniAppLoadInfo(miniAppid=$miniAppid, topColor='$topColor', bgImg='$bgImg', pgColor=$pgColor, pgIcon=$pgIcon)"
    }
}
