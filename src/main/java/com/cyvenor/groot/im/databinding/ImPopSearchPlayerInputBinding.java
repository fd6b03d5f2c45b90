/*
 * getRoot returns the public, non-final rootView field unchanged, yielding whatever FrameLayout
 * was last assigned to it.
 */
package com.cyvenor.groot.im.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImPopSearchPlayerInputBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
