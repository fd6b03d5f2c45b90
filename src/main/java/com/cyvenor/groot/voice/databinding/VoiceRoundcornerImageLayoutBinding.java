/*
 * Exposes a ShapeableImageView, kept in a mutable public field, as the root view the ViewBinding
 * interface returns, with no child views.
 */
package com.cyvenor.groot.voice.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

public final class VoiceRoundcornerImageLayoutBinding implements ViewBinding {
  @NonNull
  public ShapeableImageView rootView;

  @Override
  @NonNull
  public ShapeableImageView getRoot() {
    return rootView;
  }
}
