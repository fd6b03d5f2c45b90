/*
 * Wraps a RelativeLayout root kept in a public mutable field; getRoot returns whatever that field
 * holds.
 */
package com.cyvenor.groot.im.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImChatImgBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
