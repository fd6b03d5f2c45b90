/*
 * Holds an ImageView as its root; getRoot returns the rootView field, which is null until it is
 * set.
 */
package com.cyvenor.groot.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SwipeItemBinding implements ViewBinding {
  @NonNull
  public ImageView rootView;

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }
}
