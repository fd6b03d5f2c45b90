/*
 * Binds a sound-card list item. bind looks up one text view under a ConstraintLayout root and
 * returns a binding holding it alongside the root. If the text view is missing, bind throws a
 * NullPointerException whose message carries that ID's resource name.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.voice.R;

public final class VoiceSoundcardItemLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView soundCardItem;

  @NonNull
  public final ConstraintLayout soundcardItemLayout;

  public VoiceSoundcardItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView soundCardItem, @NonNull ConstraintLayout soundcardItemLayout) {
    this.rootView = rootView;
    this.soundCardItem = soundCardItem;
    this.soundcardItemLayout = soundcardItemLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceSoundcardItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.soundCard_item;
      TextView soundCardItem = ViewBindings.findChildViewById(rootView, id);
      if (soundCardItem == null) {
        break missingId;
      }

      // soundcardItemLayout is the root cast directly, so it and rootView reference the same view.
      // A root of a different type throws ClassCastException.
      ConstraintLayout soundcardItemLayout = (ConstraintLayout) rootView;

      return new VoiceSoundcardItemLayoutBinding((ConstraintLayout) rootView, soundCardItem,
          soundcardItemLayout);
    }
    // Only soundCard_item can be missing, so id here always equals that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
