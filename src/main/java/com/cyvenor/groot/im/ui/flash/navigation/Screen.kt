/*
 * Composition local for the NavHostController; reading it where no value is provided throws an
 * error.
 */
package com.cyvenor.groot.im.ui.flash.navigation

import androidx.compose.runtime.compositionLocalOf
import androidx.navigation.NavHostController

val LocalNavController = compositionLocalOf<NavHostController> {
    error("not provided")
}
