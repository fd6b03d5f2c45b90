/*
 * Holds a ConstraintLayout root; getRoot returns the rootView field, which is null until a caller
 * assigns it.
 */
package com.cyvenor.groot.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutEmptyPlaceholderBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
