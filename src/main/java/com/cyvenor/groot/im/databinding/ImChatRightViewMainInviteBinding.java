/*
 * Binds a layout whose root is itself a RightInviteMsgItem, so the holder carries no child fields
 * and getRoot returns that view.
 */
package com.cyvenor.groot.im.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cyvenor.groot.im.ui.RightInviteMsgItem;

public final class ImChatRightViewMainInviteBinding implements ViewBinding {
  @NonNull
  public final RightInviteMsgItem rootView;

  public ImChatRightViewMainInviteBinding(@NonNull RightInviteMsgItem rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RightInviteMsgItem getRoot() {
    return rootView;
  }

  @NonNull
  public static ImChatRightViewMainInviteBinding bind(@NonNull View rootView) {
    // Fails early with a NullPointerException naming rootView. A non-null view of another type
    // fails the cast with ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ImChatRightViewMainInviteBinding((RightInviteMsgItem) rootView);
  }
}
