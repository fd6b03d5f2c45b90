/*
 * Helpers of SUD's QuickStart sample the game view model uses: a stand-in user id for a player who
 * is not logged in.
 */
package com.cyvenor.groot.voice.ui.sud

import kotlin.random.Random

object QuickStartUtils {
    /** A random numeric user id, made once per call. */
    fun genUserID(): String = (100000 + Random.nextInt(900000)).toString()
}
