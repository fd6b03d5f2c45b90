/*
 * Binds a layout whose root is itself a RightTextMsgItem, so the holder has no child fields and
 * getRoot returns that view.
 */
package com.cyvenor.groot.im.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cyvenor.groot.im.ui.RightTextMsgItem;

public final class ImChatRightViewMainTextBinding implements ViewBinding {
  @NonNull
  public final RightTextMsgItem rootView;

  public ImChatRightViewMainTextBinding(@NonNull RightTextMsgItem rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RightTextMsgItem getRoot() {
    return rootView;
  }

  @NonNull
  public static ImChatRightViewMainTextBinding bind(@NonNull View rootView) {
    // Fails early with a NullPointerException naming rootView. A non-null view of another type
    // fails the cast with ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ImChatRightViewMainTextBinding((RightTextMsgItem) rootView);
  }
}
