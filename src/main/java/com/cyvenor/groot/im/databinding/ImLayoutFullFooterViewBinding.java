/*
 * getRoot returns the public, non-final rootView field unchanged, yielding whatever TextView was
 * last assigned to it.
 */
package com.cyvenor.groot.im.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImLayoutFullFooterViewBinding implements ViewBinding {
  @NonNull
  public TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
