/*
 * getRoot returns the public, non-final rootView field unchanged, yielding whatever LinearLayout
 * was last assigned to it.
 */
package com.cyvenor.groot.im.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImLoadMoreFooterViewBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
