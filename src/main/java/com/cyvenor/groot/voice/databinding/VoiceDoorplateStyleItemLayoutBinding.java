/*
 * Holds typed references for one doorplate style row: an image, a name and a price under a
 * ConstraintLayout. There is only bind, so the caller inflates the row view and passes it in. bind
 * resolves the three children by id and throws, naming the first one that is absent.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.cyvenor.groot.voice.R;

public final class VoiceDoorplateStyleItemLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView, because bind passes the one cast view for both.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ShapeableImageView doorPlateIv;

  @NonNull
  public final MaterialTextView doorPlateName;

  @NonNull
  public final TextView doorPlatePrice;

  public VoiceDoorplateStyleItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout root, @NonNull ShapeableImageView doorPlateIv,
      @NonNull MaterialTextView doorPlateName, @NonNull TextView doorPlatePrice) {
    this.rootView = rootView;
    this.root = root;
    this.doorPlateIv = doorPlateIv;
    this.doorPlateName = doorPlateName;
    this.doorPlatePrice = doorPlatePrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceDoorplateStyleItemLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    missingId: {
      // The cast comes before the lookups, so a row whose root is not a ConstraintLayout fails at
      // once with ClassCastException.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.doorPlateIv;
      ShapeableImageView doorPlateIv = ViewBindings.findChildViewById(rootView, id);
      if (doorPlateIv == null) {
        break missingId;
      }

      id = R.id.doorPlateName;
      MaterialTextView doorPlateName = ViewBindings.findChildViewById(rootView, id);
      if (doorPlateName == null) {
        break missingId;
      }

      id = R.id.doorPlatePrice;
      TextView doorPlatePrice = ViewBindings.findChildViewById(rootView, id);
      if (doorPlatePrice == null) {
        break missingId;
      }

      return new VoiceDoorplateStyleItemLayoutBinding((ConstraintLayout) rootView, root,
          doorPlateIv, doorPlateName, doorPlatePrice);
    }
    // id still holds the lookup that failed; for example, a row without its price view reports the
    // name of R.id.doorPlatePrice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
