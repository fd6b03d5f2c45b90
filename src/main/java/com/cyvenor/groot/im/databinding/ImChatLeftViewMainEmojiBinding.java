/*
 * Wraps a LeftEmojiMsgItem as a binding holding only its root. There is no inflate here, so the
 * view must already exist.
 */
package com.cyvenor.groot.im.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cyvenor.groot.im.ui.LeftEmojiMsgItem;

public final class ImChatLeftViewMainEmojiBinding implements ViewBinding {
  @NonNull
  public final LeftEmojiMsgItem rootView;

  public ImChatLeftViewMainEmojiBinding(@NonNull LeftEmojiMsgItem rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LeftEmojiMsgItem getRoot() {
    return rootView;
  }

  /**
   * A null root gives a NullPointerException; a root that is not a LeftEmojiMsgItem fails at the
   * cast.
   */
  @NonNull
  public static ImChatLeftViewMainEmojiBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ImChatLeftViewMainEmojiBinding((LeftEmojiMsgItem) rootView);
  }
}
