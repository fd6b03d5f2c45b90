/*
 * Three independent helpers with no shared state: a suspend wrapper that pads a task's running
 * time to a minimum when its result calls for it, a mapping from a yyyy-MM-dd birthday to a decade
 * label, and a formatter turning seconds into hour and minute text.
 */
package com.cyvenor.groot.im.ui.flash

import android.os.SystemClock
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * 协程：最小展示时长
 * @param minMs 最小时长
 * @param shouldEnforceMinDelay 自定义：是否需要最小时长
 * @param block 执行的任务块
 * delay 会挂起当前协程并让出线程资源， 当前协程只是挂起了而不会阻塞线程, 其他协程仍能执行
 * Thread.sleep() 会直接阻塞当前线程, 线程阻塞意味着资源独占, 其他协程无法使用该线程
 */
suspend fun <T> awaitAtLeastIf(
    minMs: Long,
    shouldEnforceMinDelay: (T) -> Boolean,
    block: suspend () -> T,
): T {
    val start = SystemClock.uptimeMillis()
    val result = block()
    // The predicate sees the result, so only chosen outcomes are padded and all others return at
    // once.
    if (shouldEnforceMinDelay(result)) {
        // Uptime is measured from before the block runs. With minMs 500 and a block taking 120 ms,
        // remain is 380; if it took 700 ms, the negative value is clamped to 0 and no delay
        // happens.
        val remain = (minMs - (SystemClock.uptimeMillis() - start)).coerceAtLeast(0L)
        if (remain > 0) delay(remain)
    }
    return result
}

/**
 * 计算出生日期所属：哪个年代
 * @param birthday 出生日期（yyyy-MM-dd）
 * @return 年代标签，无法解析或早于1930年时为空字符串
 */
fun toGenerationLabel(birthday: String): String {
    return try {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // A parse failure or null result throws and is caught below, giving an empty string.
        val cal = Calendar.getInstance().apply { time = sdf.parse(birthday)!! }
        val year = cal.get(Calendar.YEAR)
        // Bounds are checked from newest to oldest, so the first match wins: 1995 gives "90后".
        when {
            year >= 2020 -> "20后"
            year >= 2010 -> "10后"
            year >= 2000 -> "00后"
            year >= 1990 -> "90后"
            year >= 1980 -> "80后"
            year >= 1970 -> "70后"
            year >= 1960 -> "60后"
            year >= 1950 -> "50后"
            year >= 1940 -> "40后"
            year >= 1930 -> "30后"
            else -> ""
        }
    } catch (e: Exception) {
        ""
    }
}

/**
 * 格式化时长显示
 * @param seconds 时长（秒）
 */
fun formatDuration(seconds: Long): String {
    return when {
        // Anything under a minute, including negative input, shows as zero minutes.
        seconds < 60 -> "0分钟"
        seconds < 3600 -> "${seconds / 60}分钟"
        else -> {
            val hours = seconds / 3600
            // For example, 3700 gives 1 hour and 100 s of remainder, so 1 minute, shown as
            // "1小时1分钟"; 7200 leaves 0 minutes and shows "2小时".
            val minutes = (seconds % 3600) / 60
            if (minutes > 0) {
                "${hours}小时${minutes}分钟"
            } else {
                "${hours}小时"
            }
        }
    }
}
