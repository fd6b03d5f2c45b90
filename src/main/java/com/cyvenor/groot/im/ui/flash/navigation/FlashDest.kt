/*
 * Every flash destination resolves to FlashChatActivity, so all flash routes open inside that one
 * activity.
 */
package com.cyvenor.groot.im.ui.flash.navigation

import com.cyvenor.groot.arch.navigation.Destination
import com.cyvenor.groot.im.ui.flash.FlashChatActivity

interface FlashDest : Destination {
    override val activityClass: Class<FlashChatActivity>
        get() = FlashChatActivity::class.java
}
