/*
 * Holds a LinearLayout root; getRoot hands back the rootView field, which is null until a caller
 * sets it.
 */
package com.cyvenor.groot.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentSwipeDialogBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
