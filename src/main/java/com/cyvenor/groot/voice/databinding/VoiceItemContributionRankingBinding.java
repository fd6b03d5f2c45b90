/*
 * Exposes a mutable rootView and no constructor or bind; getRoot returns the ConstraintLayout last
 * assigned, or null until one is set.
 */
package com.cyvenor.groot.voice.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class VoiceItemContributionRankingBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
