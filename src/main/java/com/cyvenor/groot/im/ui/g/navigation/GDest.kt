/*
 * Every destination that implements this interface opens GroupChatActivity through this default,
 * unless it overrides getActivityClass.
 */
package com.cyvenor.groot.im.ui.g.navigation

import com.cyvenor.groot.arch.navigation.Destination
import com.cyvenor.groot.im.ui.g.GroupChatActivity

interface GDest : Destination {
  override val activityClass: Class<GroupChatActivity> get() {
    return GroupChatActivity::class.java
  }
}
