/*
 * getRoot returns the public, non-final rootView field unchanged, yielding whatever RelativeLayout
 * was last assigned to it.
 */
package com.cyvenor.groot.im.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImPopContactsInfoBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
