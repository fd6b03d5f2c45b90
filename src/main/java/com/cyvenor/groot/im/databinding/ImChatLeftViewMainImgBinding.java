/*
 * Gives a LeftImgMsgItem view a binding that holds only that root and returns it typed from
 * getRoot.
 */
package com.cyvenor.groot.im.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cyvenor.groot.im.ui.LeftImgMsgItem;

public final class ImChatLeftViewMainImgBinding implements ViewBinding {
  @NonNull
  public final LeftImgMsgItem rootView;

  public ImChatLeftViewMainImgBinding(@NonNull LeftImgMsgItem rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LeftImgMsgItem getRoot() {
    return rootView;
  }

  /**
   * Rejects null explicitly, then casts, so passing any other view type throws a
   * ClassCastException.
   */
  @NonNull
  public static ImChatLeftViewMainImgBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ImChatLeftViewMainImgBinding((LeftImgMsgItem) rootView);
  }
}
