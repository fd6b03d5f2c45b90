/*
 * Wraps an existing LeftCustomSysMsgItem view as a binding with no child references, so getRoot
 * returns it with its specific type.
 */
package com.cyvenor.groot.im.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cyvenor.groot.im.ui.LeftCustomSysMsgItem;

public final class ImChatLeftViewCustomSysMsgBinding implements ViewBinding {
  @NonNull
  public final LeftCustomSysMsgItem rootView;

  public ImChatLeftViewCustomSysMsgBinding(@NonNull LeftCustomSysMsgItem rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LeftCustomSysMsgItem getRoot() {
    return rootView;
  }

  /**
   * Throws for a null root and casts otherwise, so a view of any other type fails with a
   * ClassCastException.
   */
  @NonNull
  public static ImChatLeftViewCustomSysMsgBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ImChatLeftViewCustomSysMsgBinding((LeftCustomSysMsgItem) rootView);
  }
}
