/*
 * Every destination that implements this interface opens GroupChatActivity through this default,
 * unless it overrides getActivityClass.
 */
package com.cyvenor.groot.im.ui.g.navigation

import com.cyvenor.groot.arch.navigation.Destination
import com.cyvenor.groot.im.ui.g.GroupChatActivity

interface GDest : Destination {
  override fun getActivityClass(): Class<GroupChatActivity> {
    return GroupChatActivity::class.java
  }
}
