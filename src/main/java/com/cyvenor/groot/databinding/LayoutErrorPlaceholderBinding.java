/*
 * Holds a ConstraintLayout root; getRoot hands back the rootView field, which stays null until it
 * is set.
 */
package com.cyvenor.groot.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutErrorPlaceholderBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
