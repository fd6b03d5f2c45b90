/*
 * Wraps an already created LeftInviteMsgItem as a binding whose only field is that root view.
 */
package com.cyvenor.groot.im.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cyvenor.groot.im.ui.LeftInviteMsgItem;

public final class ImChatLeftViewMainInviteBinding implements ViewBinding {
  @NonNull
  public final LeftInviteMsgItem rootView;

  public ImChatLeftViewMainInviteBinding(@NonNull LeftInviteMsgItem rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LeftInviteMsgItem getRoot() {
    return rootView;
  }

  /**
   * Null input throws a NullPointerException naming rootView; a view of another class fails at the
   * cast to LeftInviteMsgItem.
   */
  @NonNull
  public static ImChatLeftViewMainInviteBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ImChatLeftViewMainInviteBinding((LeftInviteMsgItem) rootView);
  }
}
