/*
 * Extension helpers that check a Resource's status, map its data in place, turn an integer code
 * into a Gender and look up a starlight or peerage badge drawable for a level.
 */
package com.cyvenor.groot.base.utils

import com.cyvenor.groot.base.R
import com.cyvenor.groot.base.net.Resource
import com.cyvenor.groot.base.net.Status

fun <T> Resource<T>.isError(): Boolean {
    return this.status == Status.ERROR
}

fun <T> Resource<T>.isSuccess(): Boolean {
    return this.status == Status.SUCCESS
}

/**
 * Mutates and returns the same Resource; builder runs only when data is non-null, so null data
 * stays null.
 */
fun <T> Resource<T>.transformData(builder: (T) -> T): Resource<T> {
    data = data?.let(builder)
    return this
}

/**
 * 1 gives Male and 2 gives Female; null and every other value give Unknown.
 */
fun Int?.toGender(): Gender {
    return when (this) {
        1 -> Gender.Male
        2 -> Gender.Female
        else -> Gender.Unknown
    }
}

/**
 * Levels fall into six badge tiers: anything up to 10, including zero and negatives, is tier 1, 11
 * to 20 is tier 2, then one tier per ten up to 60, and anything above 60 stays tier 6; for
 * example, 35 gives tier 4. isSquare picks the square drawing of the same tier.
 */
fun Int.getStarlightLevelDrawable(isSquare: Boolean = false): Int {
    return if (this < 1) {
        if (isSquare) R.drawable.voice_starlight_level_square_1 else R.drawable.voice_starlight_level_1
    } else if (this in 1..5) {
        if (isSquare) R.drawable.voice_starlight_level_square_1 else R.drawable.voice_starlight_level_1
    } else if (this in 6..10) {
        if (isSquare) R.drawable.voice_starlight_level_square_1 else R.drawable.voice_starlight_level_1
    } else if (this in 11..15) {
        if (isSquare) R.drawable.voice_starlight_level_square_2 else R.drawable.voice_starlight_level_2
    } else if (this in 16..20) {
        if (isSquare) R.drawable.voice_starlight_level_square_2 else R.drawable.voice_starlight_level_2
    } else if (this in 21..30) {
        if (isSquare) R.drawable.voice_starlight_level_square_3 else R.drawable.voice_starlight_level_3
    } else if (this in 31..40) {
        if (isSquare) R.drawable.voice_starlight_level_square_4 else R.drawable.voice_starlight_level_4
    } else if (this in 41..50) {
        if (isSquare) R.drawable.voice_starlight_level_square_5 else R.drawable.voice_starlight_level_5
    } else if (this in 51..60) {
        if (isSquare) R.drawable.voice_starlight_level_square_6 else R.drawable.voice_starlight_level_6
    } else {
        if (isSquare) R.drawable.voice_starlight_level_square_6 else R.drawable.voice_starlight_level_6
    }
}

/**
 * Every peerage level shares one badge; callers write the level number over it.
 */
fun Int.getPeerageDrawable(): Int = R.drawable.base_peerage_icon

fun Int.peerageIconRes(): Int = getPeerageDrawable()
