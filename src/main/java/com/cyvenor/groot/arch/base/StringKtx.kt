/*
 * Extension helpers that turn strings and millisecond timestamps into display text: an MD5 hex
 * digest, a lenient Long parse, several relative or absolute date strings with Chinese labels, and
 * a comparison of dotted version strings. The date helpers share the top-level SimpleDateFormat
 * instances, which use the device's default locale and time zone. The String-based date formatters
 * parse their input through toLongOrZero, so any unparseable input becomes timestamp 0. The
 * Long-based formatters instead return an empty string for 0.
 */
package com.cyvenor.groot.arch.base

import android.text.TextUtils
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

private val hourMinuteFormat = SimpleDateFormat("HH:mm")
private val monthDayTimeFormat = SimpleDateFormat("MM-dd HH:mm")
private val fullDateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
private val chineseMonthDayTimeFormat = SimpleDateFormat("MM月dd日 HH:mm")
private val chineseFullDateTimeFormat = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
private val chineseMonthDayFormat = SimpleDateFormat("MM月dd日")

/**
 * Returns the lowercase 32-character hex MD5 of the UTF-8 bytes; if the digest cannot be computed,
 * the receiver itself is returned.
 */
fun String.md5Hex(): String {
    return try {
        val digest = MessageDigest.getInstance("MD5")
        val digestBytes = digest.digest(toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(digestBytes.size * 2)
        for (byte in digestBytes) {
            // Masking with 255 maps the signed byte into 0..255, so byte -1 prints as ff rather
            // than ffffffff.
            val value = byte.toInt() and 255
            // Values 0..15 print as a single hex digit, so a leading 0 keeps every byte at two
            // characters, e.g. 10 becomes 0a.
            if (value < 16) {
                sb.append("0")
            }
            sb.append(Integer.toHexString(value))
        }
        sb.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        this
    } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
        this
    }
}

/**
 * Any failure, such as empty text, spaces or a value beyond Long range, yields 0 instead of
 * throwing.
 */
fun String.toLongOrZero(): Long {
    return try {
        toLong()
    } catch (e: Exception) {
        0L
    }
}

/**
 * 格式化字符串为时间 - 相对时间
 */
fun Long.formatRelativeTime(): String {
    var timeToday = ""

    if (this == 0L) {
        return ""
    }
    val date = Date(this)
    val serverTime = Date()
    // Whole seconds between now and the timestamp; a future timestamp gives a negative value and
    // so lands in the first branch as 刚刚.
    val timeDifference = serverTime.time / 1000 - this / 1000
    when {
        // 10分钟以内显示：刚刚
        timeDifference <= 10 * 60 -> {
            timeToday = "刚刚"
        }
        // 1天以内。
        timeDifference < 24 * 60 * 60 -> {
            // Date.day is the weekday 0..6, so the same weekday within 24 hours means the same
            // calendar day and shows only HH:mm; a different weekday means midnight was crossed,
            // giving 昨天.
            timeToday = if (serverTime.day - date.day == 0) {
                hourMinuteFormat.format(date)
            } else {
                "昨天 ${hourMinuteFormat.format(date)}"
            }
        }
        // 2天以内
        timeDifference < 2 * 24 * 60 * 60 -> {
            timeToday = "昨天 ${hourMinuteFormat.format(date)}"
            if (serverTime.day - date.day != 1 && serverTime.day - date.day != -6) {
                timeToday = "前天 ${hourMinuteFormat.format(date)}"
            }
        }
        // 3天以内
        timeDifference < 3 * 24 * 60 * 60 -> {
            // A weekday gap of 2, or -5 across the week boundary (Monday 1 minus Saturday 6),
            // marks the day before yesterday; any other gap leaves timeToday empty, so the final
            // line prints yyyy-MM-dd.
            if (serverTime.day - date.day == 2 || serverTime.day - date.day == -5) {
                timeToday = "前天 ${hourMinuteFormat.format(date)}"
            }
        }
        // 一周以内显示：周几
        isWithinLastSevenDays(date) -> {
            weekdayName(date)?.let {
                timeToday = it
            }
        }
        // 显示：yyyy-MM-dd
    }

    return if (TextUtils.isEmpty(timeToday)) dateFormat.format(date) else timeToday
}

/**
 * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so dayOfWeek - 1 indexes the array
 * starting at 星期日.
 */
fun weekdayName(date: Date): String? {
    val calendar = Calendar.getInstance()
    calendar.time = date
    val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
    return if (dayOfWeek in 1..7) {
        val weekdays = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        weekdays[dayOfWeek - 1]
    } else {
        null
    }
}

/**
 * True when the time lies between six days ago at the current time of day and now, with both ends
 * included; a future time returns false.
 */
fun isWithinLastSevenDays(time: Date): Boolean {
    val currentTime = Calendar.getInstance()
    val sevenDaysAgo = (currentTime.clone() as Calendar).apply {
        add(Calendar.DATE, -6)
    }
    val targetTime = Calendar.getInstance().apply { setTime(time) }
    return !(targetTime.before(sevenDaysAgo) || targetTime.after(currentTime))
}

/**
 * 全日期时间格式：yyyy-MM-dd HH:mm
 */
fun getFullDateTimeFormat(): SimpleDateFormat {
    return fullDateTimeFormat
}

/**
 * 格式化时间戳（毫秒）：今天显示时分，昨天显示“昨天 时分”，本年显示月日时分，其他显示全日期时间
 */
fun Long.formatSmartTime(): String {
    if (this == 0L) {
        return ""
    }

    val date = Date(this)
    val currentCalendar = Calendar.getInstance()
    val today = currentCalendar.get(Calendar.DAY_OF_YEAR)

    val targetCalendar = Calendar.getInstance().apply { timeInMillis = this@formatSmartTime }
    return when {
        // 同一年
        currentCalendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR) -> {
            when (today) {
                // 今天
                targetCalendar.get(Calendar.DAY_OF_YEAR) -> hourMinuteFormat.format(date)
                // 昨天
                targetCalendar.get(Calendar.DAY_OF_YEAR) + 1 -> "昨天 ${hourMinuteFormat.format(date)}"
                // 本年其他时间
                else -> chineseMonthDayTimeFormat.format(date)
            }
        }
        // 去年及之前
        else -> chineseFullDateTimeFormat.format(date)
    }
}

/**
 * 格式字符串为时间 - 相对日期
 * 只需要日期描述，不需要时分秒
 */
fun String.formatRelativeDay(): String {
    // Unparseable text becomes 0, i.e. 1970, which is never the current year, so it prints as a
    // full 年月日 date.
    val timestamp = this.toLongOrZero()
    val currentTimestamp = System.currentTimeMillis()

    val currentCalendar = Calendar.getInstance().apply { timeInMillis = currentTimestamp }
    val targetCalendar = Calendar.getInstance().apply { timeInMillis = timestamp }

    return when {
        // 同一年
        currentCalendar.get(Calendar.YEAR) == targetCalendar.get(Calendar.YEAR) -> {
            when (currentCalendar.get(Calendar.DAY_OF_YEAR) - targetCalendar.get(Calendar.DAY_OF_YEAR)) {
                // 今天
                0 -> "今天"
                // 昨天
                1 -> "昨天"
                else -> SimpleDateFormat("MM月dd日").format(targetCalendar.time)
            }
        }
        // 去年及之前
        else -> {
            SimpleDateFormat("yyyy年MM月dd日").format(targetCalendar.time)
        }
    }
}

/**
 * 格式字符串为时间 - 全日期时间
 */
fun String.formatFullDateTime(): String {
    val timestamp = this.toLongOrZero()
    val calendar = Calendar.getInstance().apply { timeInMillis = timestamp }
    return SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(calendar.time)
}

/**
 * 比较版本号大小
 * @param version 另一个版本字符串，格式如"5.0.0"
 * @return 当前版本比version大返回1，小于返回-1，等于返回0
 */
fun String.compareVersion(version: String?): Int {
    if (this == version) return 0
    if (version == null) return 1

    val versionParts = this.trim().split(".")
    val otherParts = version.trim().split(".")
    val length = versionParts.size.coerceAtMost(otherParts.size)
    var result = 0

    for (i in 0 until length) {
        result = try {
            // Numeric parts compare by value, so 10 beats 9; if either part is not an integer, the
            // two parts compare as text.
            versionParts[i].toInt() - otherParts[i].toInt()
        } catch (e: NumberFormatException) {
            versionParts[i].compareTo(otherParts[i])
        }
        if (result != 0) {
            break
        }
    }

    // When the shared parts are equal, the longer version wins only if an extra part is non-zero
    // or non-numeric: 5.0.0 equals 5.0, while 5.0.1 is greater; blank extra parts are skipped.
    if (result == 0) {
        if (versionParts.size > length) {
            for (i in length until versionParts.size) {
                try {
                    if (!versionParts[i].isBlank() && versionParts[i].toInt() > 0) {
                        return 1
                    }
                } catch (e: NumberFormatException) {
                    return 1
                }
            }
        } else if (otherParts.size > length) {
            for (i in length until otherParts.size) {
                try {
                    if (!otherParts[i].isBlank() && otherParts[i].toInt() > 0) {
                        return -1
                    }
                } catch (e: NumberFormatException) {
                    return -1
                }
            }
        }
    }

    return when {
        result > 0 -> 1
        result < 0 -> -1
        else -> 0
    }
}

fun Long.formatChatTime(): String = formatSmartTime()
