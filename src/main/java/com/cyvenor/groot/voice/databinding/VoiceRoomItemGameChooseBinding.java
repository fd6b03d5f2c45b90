/*
 * Wraps an already-inflated item view whose root is a ConstraintLayout. bind finds the one
 * required image child by ID and fails immediately if it is absent. The returned binding holds
 * direct references to the root and the image for later use.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.voice.R;

public final class VoiceRoomItemGameChooseBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView iv;

  public VoiceRoomItemGameChooseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView iv) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.iv = iv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceRoomItemGameChooseBinding bind(@NonNull View rootView) {
    // The root itself becomes the constraintLayout field, so both fields reference the same
    // object. A root of any other type throws ClassCastException here.
    ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

    ImageView iv = ViewBindings.findChildViewById(rootView, R.id.iv);
    if (iv == null) {
      String missingId = rootView.getResources().getResourceName(R.id.iv);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new VoiceRoomItemGameChooseBinding((ConstraintLayout) rootView, constraintLayout, iv);
  }
}
