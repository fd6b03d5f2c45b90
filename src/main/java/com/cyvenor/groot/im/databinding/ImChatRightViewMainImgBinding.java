/*
 * Binds a layout whose root is itself a RightImgMsgItem, so the holder has no child fields and
 * getRoot returns that view.
 */
package com.cyvenor.groot.im.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cyvenor.groot.im.ui.RightImgMsgItem;

public final class ImChatRightViewMainImgBinding implements ViewBinding {
  @NonNull
  public final RightImgMsgItem rootView;

  public ImChatRightViewMainImgBinding(@NonNull RightImgMsgItem rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RightImgMsgItem getRoot() {
    return rootView;
  }

  @NonNull
  public static ImChatRightViewMainImgBinding bind(@NonNull View rootView) {
    // Fails early with a NullPointerException naming rootView. A non-null view of another type
    // fails the cast with ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ImChatRightViewMainImgBinding((RightImgMsgItem) rootView);
  }
}
