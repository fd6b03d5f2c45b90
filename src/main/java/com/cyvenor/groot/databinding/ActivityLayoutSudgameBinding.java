/*
 * Holds a ConstraintLayout root; getRoot hands back the rootView field, which is null until a
 * caller sets it.
 */
package com.cyvenor.groot.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityLayoutSudgameBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
