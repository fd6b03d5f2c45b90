/*
 * getRoot returns the public, non-final rootView field as is, yielding whatever ConstraintLayout
 * was last assigned to it.
 */
package com.cyvenor.groot.im.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ImFlashMatchFloatLayoutBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
