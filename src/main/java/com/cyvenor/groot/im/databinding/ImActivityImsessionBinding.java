/*
 * Exposes a RelativeLayout root held in a public, non-final field that getRoot returns as is.
 */
package com.cyvenor.groot.im.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ImActivityImsessionBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
