/*
 * Binds an item layout whose ConstraintLayout root also serves as contentLayout and holds a
 * ShapeableImageView and a MaterialTextView. bind takes an already inflated root and looks up the
 * two children. It returns a binding with all four fields set, or throws naming the first id it
 * could not find.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.cyvenor.groot.voice.R;

public final class VoiceBackgroundItemLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ShapeableImageView backgroundIv;

  @NonNull
  public final MaterialTextView backgroundName;

  public VoiceBackgroundItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ShapeableImageView backgroundIv,
      @NonNull MaterialTextView backgroundName) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.backgroundIv = backgroundIv;
    this.backgroundName = backgroundName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceBackgroundItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // contentLayout is the root itself, taken by cast because child lookups never match the
      // root; a root of another type throws ClassCastException before any lookup runs.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.backgroundIv;
      ShapeableImageView backgroundIv = ViewBindings.findChildViewById(rootView, id);
      if (backgroundIv == null) {
        break missingId;
      }

      // This lookup is reached only after backgroundIv was found, so an error names backgroundName
      // only when the image view exists.
      id = R.id.backgroundName;
      MaterialTextView backgroundName = ViewBindings.findChildViewById(rootView, id);
      if (backgroundName == null) {
        break missingId;
      }

      return new VoiceBackgroundItemLayoutBinding((ConstraintLayout) rootView, contentLayout,
          backgroundIv, backgroundName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
