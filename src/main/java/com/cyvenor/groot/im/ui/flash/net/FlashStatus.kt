/*
 * Wraps one suspended flag; @Keep stops the shrinker from removing or renaming it.
 */
package com.cyvenor.groot.im.ui.flash.net

import androidx.annotation.Keep

@Keep
data class FlashStatus(val suspended: Boolean)
