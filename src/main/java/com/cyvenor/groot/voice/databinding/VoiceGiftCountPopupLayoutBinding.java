/*
 * Offers only a mutable rootView and getRoot; getRoot returns the ConstraintLayout last assigned,
 * or null before any assignment.
 */
package com.cyvenor.groot.voice.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class VoiceGiftCountPopupLayoutBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
