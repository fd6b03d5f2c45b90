/*
 * Holds one compile-time constant, DEFAULT_COUNT, inlined wherever it is used.
 */
package com.cyvenor.groot.voice.utils

object ResourcesTools {

    const val DEFAULT_COUNT = 8
}
