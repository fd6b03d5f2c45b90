/*
 * Wraps a layout whose root is itself a RightSendGiftMsgItem, so there are no child lookups and
 * getRoot returns that custom view.
 */
package com.cyvenor.groot.im.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cyvenor.groot.im.ui.RightSendGiftMsgItem;

public final class ImRightWidgetChatGiftItemBinding implements ViewBinding {
  @NonNull
  public final RightSendGiftMsgItem rootView;

  public ImRightWidgetChatGiftItemBinding(@NonNull RightSendGiftMsgItem rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RightSendGiftMsgItem getRoot() {
    return rootView;
  }

  @NonNull
  public static ImRightWidgetChatGiftItemBinding bind(@NonNull View rootView) {
    // The explicit check gives a named exception for null; a non-null view of another class
    // instead fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ImRightWidgetChatGiftItemBinding((RightSendGiftMsgItem) rootView);
  }
}
