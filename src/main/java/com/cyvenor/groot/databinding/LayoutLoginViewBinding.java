/*
 * Holds a LinearLayout root; getRoot returns the rootView field, which is null until it is
 * assigned.
 */
package com.cyvenor.groot.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutLoginViewBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
