/*
 * Maps each mic action to the string type it reports.
 */
package com.cyvenor.groot.voice.bean

enum class VoiceRoomDataReportType(val type: String) {
    on_mic("on_mic"),//上麦
    agree_mic("agree_mic"),//同意上麦
    off_mic("off_mic"),//下麦
    cut_mic("cut_mic"),//抱下麦
}
