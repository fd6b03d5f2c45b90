/*
 * Exposes a ShapeableImageView as the whole root through ViewBinding; rootView is mutable, and
 * getRoot returns null until it is assigned.
 */
package com.cyvenor.groot.voice.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

public final class VoiceOnlyImageLayoutBinding implements ViewBinding {
  @NonNull
  public ShapeableImageView rootView;

  @Override
  @NonNull
  public ShapeableImageView getRoot() {
    return rootView;
  }
}
