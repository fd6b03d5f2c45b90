/*
 * Binds a row with a check icon, a ShapeableImageView and two text labels under a ConstraintLayout
 * root. The caller supplies the inflated row. bind resolves the four children by id in a fixed
 * order, and any absent one stops the binding with an exception that names it.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.cyvenor.groot.voice.R;

public final class VoiceGiftPersonalItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Points to the same view as rootView, since bind passes the one cast for both.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView checkedIcon;

  @NonNull
  public final ShapeableImageView micIcon;

  @NonNull
  public final TextView micLabel;

  @NonNull
  public final TextView micSpecialLabel;

  public VoiceGiftPersonalItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout root, @NonNull ImageView checkedIcon,
      @NonNull ShapeableImageView micIcon, @NonNull TextView micLabel,
      @NonNull TextView micSpecialLabel) {
    this.rootView = rootView;
    this.root = root;
    this.checkedIcon = checkedIcon;
    this.micIcon = micIcon;
    this.micLabel = micLabel;
    this.micSpecialLabel = micSpecialLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceGiftPersonalItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    missingId: {
      // The cast comes before any lookup, so a row whose root is not a ConstraintLayout fails
      // first, with ClassCastException.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.iv_checked_icon;
      ImageView checkedIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkedIcon == null) {
        break missingId;
      }

      id = R.id.iv_mic_icon;
      // The variable is a ShapeableImageView, so the view with this id must be that class or a
      // subclass, or the assignment throws ClassCastException.
      ShapeableImageView micIcon = ViewBindings.findChildViewById(rootView, id);
      if (micIcon == null) {
        break missingId;
      }

      id = R.id.tv_mic_label;
      TextView micLabel = ViewBindings.findChildViewById(rootView, id);
      if (micLabel == null) {
        break missingId;
      }

      id = R.id.tv_mic_special_label;
      TextView micSpecialLabel = ViewBindings.findChildViewById(rootView, id);
      if (micSpecialLabel == null) {
        break missingId;
      }

      return new VoiceGiftPersonalItemBinding((ConstraintLayout) rootView, root, checkedIcon,
          micIcon, micLabel, micSpecialLabel);
    }
    // Only the first missing id is named. If both labels are absent, the message reports
    // tv_mic_label, because tv_mic_special_label is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
