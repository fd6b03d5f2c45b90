/*
 * Holds a LinearLayout rootView that callers assign directly; getRoot returns that field, or null
 * before any assignment.
 */
package com.cyvenor.groot.voice.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VoiceFragmentHandsListLayoutBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
