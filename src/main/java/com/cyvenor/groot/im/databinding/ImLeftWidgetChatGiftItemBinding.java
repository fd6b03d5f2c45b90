/*
 * Binds a layout whose root is itself a LeftSendGiftMsgItem, so the holder has no child fields and
 * getRoot returns that view.
 */
package com.cyvenor.groot.im.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cyvenor.groot.im.ui.LeftSendGiftMsgItem;

public final class ImLeftWidgetChatGiftItemBinding implements ViewBinding {
  @NonNull
  public final LeftSendGiftMsgItem rootView;

  public ImLeftWidgetChatGiftItemBinding(@NonNull LeftSendGiftMsgItem rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LeftSendGiftMsgItem getRoot() {
    return rootView;
  }

  @NonNull
  public static ImLeftWidgetChatGiftItemBinding bind(@NonNull View rootView) {
    // Fails early with a NullPointerException naming rootView. A non-null view of another type
    // fails the cast with ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ImLeftWidgetChatGiftItemBinding((LeftSendGiftMsgItem) rootView);
  }
}
