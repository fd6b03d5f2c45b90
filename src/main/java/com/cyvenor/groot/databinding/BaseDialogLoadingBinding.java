/*
 * Holds a RelativeLayout root; getRoot returns the rootView field, which stays null until it is
 * assigned.
 */
package com.cyvenor.groot.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BaseDialogLoadingBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
