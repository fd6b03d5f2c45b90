/*
 * Binds one author list item whose root is a ConstraintLayout. There is no inflate, so the caller
 * passes an already inflated root to bind. bind requires authorName, checkedIcon and paiVip and
 * throws a NullPointerException naming the first absent id.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.voice.R;

public final class VoiceRoomAuthorItemLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView authorName;

  @NonNull
  public final ImageView checkedIcon;

  @NonNull
  public final ImageView paiVip;

  public VoiceRoomAuthorItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull TextView authorName,
      @NonNull ImageView checkedIcon, @NonNull ImageView paiVip) {
    this.rootView = rootView;
    this.container = container;
    this.authorName = authorName;
    this.checkedIcon = checkedIcon;
    this.paiVip = paiVip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceRoomAuthorItemLayoutBinding bind(@NonNull View rootView) {
    // container is the root itself, not a child; because this cast comes before the lookups, a
    // wrong root type throws ClassCastException before any missing-view check runs.
    ConstraintLayout container = (ConstraintLayout) rootView;

    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.authorName;
      TextView authorName = ViewBindings.findChildViewById(rootView, id);
      if (authorName == null) {
        break missingId;
      }

      id = R.id.checkedIcon;
      ImageView checkedIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkedIcon == null) {
        break missingId;
      }

      // The paiVip field is found by R.id.paiVip, so searching the layout for a paiVip id finds
      // nothing; keep this id in step with the layout.
      id = R.id.paiVip;
      ImageView paiVip = ViewBindings.findChildViewById(rootView, id);
      if (paiVip == null) {
        break missingId;
      }

      return new VoiceRoomAuthorItemLayoutBinding((ConstraintLayout) rootView, container, authorName,
          checkedIcon, paiVip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
