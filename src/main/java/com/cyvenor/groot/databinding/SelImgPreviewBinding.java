/*
 * Holds a RelativeLayout root; getRoot hands back the rootView field, which is null until a caller
 * assigns it.
 */
package com.cyvenor.groot.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SelImgPreviewBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
