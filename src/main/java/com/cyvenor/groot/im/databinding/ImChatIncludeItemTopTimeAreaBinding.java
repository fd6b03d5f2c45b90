/*
 * Binds a layout that consists only of a time TextView, so rootView and tvTime are always the same
 * view.
 */
package com.cyvenor.groot.im.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImChatIncludeItemTopTimeAreaBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView tvTime;

  public ImChatIncludeItemTopTimeAreaBinding(@NonNull TextView rootView,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ImChatIncludeItemTopTimeAreaBinding bind(@NonNull View rootView) {
    // A null root throws here with the message rootView, before any cast; a non-null root that is
    // not a TextView throws ClassCastException below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView tvTime = (TextView) rootView;

    return new ImChatIncludeItemTopTimeAreaBinding((TextView) rootView, tvTime);
  }
}
