/*
 * Holds a FrameLayout root; getRoot returns the rootView field, which is null until it is set.
 */
package com.cyvenor.groot.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MediaMessageInputPopBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
