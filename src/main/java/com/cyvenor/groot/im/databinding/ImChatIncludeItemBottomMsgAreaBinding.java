/*
 * Binds a layout whose root is itself the message TextView, so rootView and tvMsg always refer to
 * the same object.
 */
package com.cyvenor.groot.im.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImChatIncludeItemBottomMsgAreaBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView tvMsg;

  public ImChatIncludeItemBottomMsgAreaBinding(@NonNull TextView rootView,
      @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ImChatIncludeItemBottomMsgAreaBinding bind(@NonNull View rootView) {
    // A null root gets a NullPointerException naming rootView; a non-null root that is not a
    // TextView fails the next cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView tvMsg = (TextView) rootView;

    return new ImChatIncludeItemBottomMsgAreaBinding((TextView) rootView, tvMsg);
  }
}
