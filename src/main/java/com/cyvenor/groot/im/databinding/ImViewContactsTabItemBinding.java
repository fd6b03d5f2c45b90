/*
 * Exposes a ConstraintLayout as the binding root; rootView is public and non-final, and getRoot
 * returns its current value.
 */
package com.cyvenor.groot.im.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * 通讯录tab页中的item
 */
public final class ImViewContactsTabItemBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
