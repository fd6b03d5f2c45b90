/*
 * Binds a layout whose root is itself a RightEmojiMsgItem, so the holder has no child fields and
 * getRoot returns that view.
 */
package com.cyvenor.groot.im.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cyvenor.groot.im.ui.RightEmojiMsgItem;

public final class ImChatRightViewMainEmojiBinding implements ViewBinding {
  @NonNull
  public final RightEmojiMsgItem rootView;

  public ImChatRightViewMainEmojiBinding(@NonNull RightEmojiMsgItem rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RightEmojiMsgItem getRoot() {
    return rootView;
  }

  @NonNull
  public static ImChatRightViewMainEmojiBinding bind(@NonNull View rootView) {
    // Fails early with a NullPointerException naming rootView. A non-null view of another type
    // fails the cast with ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ImChatRightViewMainEmojiBinding((RightEmojiMsgItem) rootView);
  }
}
