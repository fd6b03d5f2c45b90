/*
 * Has only a settable rootView field, with no constructor or bind; getRoot returns the last
 * ConstraintLayout assigned, or null if none was.
 */
package com.cyvenor.groot.voice.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class VoiceFragmentGiftListLayoutBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
