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
  public final ImageView ivCheckedIcon;

  @NonNull
  public final ShapeableImageView ivMicIcon;

  @NonNull
  public final TextView tvMicLabel;

  @NonNull
  public final TextView tvMicSpecialLabel;

  public VoiceGiftPersonalItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout root, @NonNull ImageView ivCheckedIcon,
      @NonNull ShapeableImageView ivMicIcon, @NonNull TextView tvMicLabel,
      @NonNull TextView tvMicSpecialLabel) {
    this.rootView = rootView;
    this.root = root;
    this.ivCheckedIcon = ivCheckedIcon;
    this.ivMicIcon = ivMicIcon;
    this.tvMicLabel = tvMicLabel;
    this.tvMicSpecialLabel = tvMicSpecialLabel;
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
      ImageView ivCheckedIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckedIcon == null) {
        break missingId;
      }

      id = R.id.iv_mic_icon;
      // The variable is a ShapeableImageView, so the view with this id must be that class or a
      // subclass, or the assignment throws ClassCastException.
      ShapeableImageView ivMicIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMicIcon == null) {
        break missingId;
      }

      id = R.id.tv_mic_label;
      TextView tvMicLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMicLabel == null) {
        break missingId;
      }

      id = R.id.tv_mic_special_label;
      TextView tvMicSpecialLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMicSpecialLabel == null) {
        break missingId;
      }

      return new VoiceGiftPersonalItemBinding((ConstraintLayout) rootView, root, ivCheckedIcon,
          ivMicIcon, tvMicLabel, tvMicSpecialLabel);
    }
    // Only the first missing id is named. If both labels are absent, the message reports
    // tv_mic_label, because tv_mic_special_label is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
