/*
 * Declares a Hilt-injected activity that adds nothing to MangoMiniAppActivity's behaviour.
 */
package com.cyvenor.diana.sdk.main.n

import com.cyvenor.diana.sdk.main.MangoMiniAppActivity
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MangoMPMActivity1 : Hilt_MangoMPMActivity1() {
}
