/*
 * Wraps a RelativeLayout root for ViewBinding. rootView has no initializer here, so getRoot
 * returns null until a caller assigns it.
 */
package com.cyvenor.groot.voice.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VoiceWidgetExpressionGridviewBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
