/*
 * Exposes a LinearLayout root via ViewBinding. rootView is public and reassignable, and getRoot
 * returns its current value, which starts as null.
 */
package com.cyvenor.groot.voice.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VoiceWidgetRowExpressionBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
