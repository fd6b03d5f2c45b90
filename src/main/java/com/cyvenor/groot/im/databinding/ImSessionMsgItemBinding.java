/*
 * Exposes a SwipeMenuLayout as the binding root; rootView is public and non-final, so getRoot
 * returns whatever was last assigned.
 */
package com.cyvenor.groot.im.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cyvenor.groot.im.ui.SwipeMenuLayout;

public final class ImSessionMsgItemBinding implements ViewBinding {
  @NonNull
  public SwipeMenuLayout rootView;

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return rootView;
  }
}
