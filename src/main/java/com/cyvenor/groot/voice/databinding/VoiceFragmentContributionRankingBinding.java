/*
 * Exposes a mutable rootView with no constructor or bind; getRoot returns whatever
 * ConstraintLayout was last assigned, or null before that.
 */
package com.cyvenor.groot.voice.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class VoiceFragmentContributionRankingBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
