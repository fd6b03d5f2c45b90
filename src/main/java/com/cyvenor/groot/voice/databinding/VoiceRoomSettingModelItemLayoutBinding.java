/*
 * Binds a room-model list item. bind checks for the checker icon, shaped icon, label and title
 * under a ConstraintLayout root and returns a binding holding all of them. The lookups are ordered
 * and sit in a labeled block, so the first absent child breaks out. The trailing code then throws
 * a NullPointerException carrying that child's resource name.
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

public final class VoiceRoomSettingModelItemLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView modelChecker;

  @NonNull
  public final ShapeableImageView modelIcon;

  @NonNull
  public final ConstraintLayout modelItemLayout;

  @NonNull
  public final TextView modelLabel;

  @NonNull
  public final TextView modelTitle;

  public VoiceRoomSettingModelItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView modelChecker, @NonNull ShapeableImageView modelIcon,
      @NonNull ConstraintLayout modelItemLayout, @NonNull TextView modelLabel,
      @NonNull TextView modelTitle) {
    this.rootView = rootView;
    this.modelChecker = modelChecker;
    this.modelIcon = modelIcon;
    this.modelItemLayout = modelItemLayout;
    this.modelLabel = modelLabel;
    this.modelTitle = modelTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceRoomSettingModelItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.model_checker;
      ImageView modelChecker = ViewBindings.findChildViewById(rootView, id);
      if (modelChecker == null) {
        break missingId;
      }

      id = R.id.model_icon;
      ShapeableImageView modelIcon = ViewBindings.findChildViewById(rootView, id);
      if (modelIcon == null) {
        break missingId;
      }

      // modelItemLayout is the root view itself, not a child, so it needs no lookup, can never
      // trigger the missing-view path and is the same object as rootView. This cast sits between
      // the icon and label lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException before model_label or model_title are checked.
      ConstraintLayout modelItemLayout = (ConstraintLayout) rootView;

      id = R.id.model_label;
      TextView modelLabel = ViewBindings.findChildViewById(rootView, id);
      if (modelLabel == null) {
        break missingId;
      }

      id = R.id.model_title;
      TextView modelTitle = ViewBindings.findChildViewById(rootView, id);
      if (modelTitle == null) {
        break missingId;
      }

      return new VoiceRoomSettingModelItemLayoutBinding((ConstraintLayout) rootView, modelChecker,
          modelIcon, modelItemLayout, modelLabel, modelTitle);
    }
    // If model_icon is absent, id still holds R.id.model_icon here and the message names it; the
    // later views are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
