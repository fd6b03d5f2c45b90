/*
 * Binds a layout whose root is itself a RightUnknownMsgItem, so the holder carries no child fields
 * and getRoot returns that view.
 */
package com.cyvenor.groot.im.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cyvenor.groot.im.ui.RightUnknownMsgItem;

public final class ImChatRightViewMainUnknownBinding implements ViewBinding {
  @NonNull
  public final RightUnknownMsgItem rootView;

  public ImChatRightViewMainUnknownBinding(@NonNull RightUnknownMsgItem rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RightUnknownMsgItem getRoot() {
    return rootView;
  }

  @NonNull
  public static ImChatRightViewMainUnknownBinding bind(@NonNull View rootView) {
    // Fails early with a NullPointerException naming rootView. A non-null view of another type
    // fails the cast with ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ImChatRightViewMainUnknownBinding((RightUnknownMsgItem) rootView);
  }
}
