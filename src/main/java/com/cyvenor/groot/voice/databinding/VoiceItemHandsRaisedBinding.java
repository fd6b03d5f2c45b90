/*
 * Holds typed references to the views of a hands-raised list item, found once by id so callers
 * avoid repeated lookups. The static bind method looks up each required child under a given root.
 * It either builds the binding from all of them or throws, naming the first id it could not find.
 * getRoot returns the same root that bind received, cast to ConstraintLayout.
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

public final class VoiceItemHandsRaisedBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView ivAudienceAvatar;

  @NonNull
  public final MaterialTextView mtAudienceAction;

  @NonNull
  public final MaterialTextView mtAudienceMoneyLevel;

  @NonNull
  public final MaterialTextView mtAudienceUsername;

  @NonNull
  public final TextView tvAudienceIndex;

  public VoiceItemHandsRaisedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView ivAudienceAvatar, @NonNull MaterialTextView mtAudienceAction,
      @NonNull MaterialTextView mtAudienceMoneyLevel, @NonNull MaterialTextView mtAudienceUsername,
      @NonNull TextView tvAudienceIndex) {
    this.rootView = rootView;
    this.ivAudienceAvatar = ivAudienceAvatar;
    this.mtAudienceAction = mtAudienceAction;
    this.mtAudienceMoneyLevel = mtAudienceMoneyLevel;
    this.mtAudienceUsername = mtAudienceUsername;
    this.tvAudienceIndex = tvAudienceIndex;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceItemHandsRaisedBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after any break, it still holds the id
    // that failed and the message can name it.
    int id;
    // Lookups run in a fixed order and the first null stops the chain; if both the avatar and the
    // username are absent, only the avatar's id is reported.
    missingId: {
      id = R.id.ivAudienceAvatar;
      ShapeableImageView ivAudienceAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAudienceAvatar == null) {
        break missingId;
      }

      id = R.id.mtAudienceAction;
      MaterialTextView mtAudienceAction = ViewBindings.findChildViewById(rootView, id);
      if (mtAudienceAction == null) {
        break missingId;
      }

      id = R.id.mtAudienceMoneyLevel;
      MaterialTextView mtAudienceMoneyLevel = ViewBindings.findChildViewById(rootView, id);
      if (mtAudienceMoneyLevel == null) {
        break missingId;
      }

      id = R.id.mtAudienceUsername;
      MaterialTextView mtAudienceUsername = ViewBindings.findChildViewById(rootView, id);
      if (mtAudienceUsername == null) {
        break missingId;
      }

      id = R.id.tvAudienceIndex;
      TextView tvAudienceIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvAudienceIndex == null) {
        break missingId;
      }

      // The cast requires the root itself to be a ConstraintLayout; any other view type fails here
      // with ClassCastException rather than with the missing-id error.
      return new VoiceItemHandsRaisedBinding((ConstraintLayout) rootView, ivAudienceAvatar,
          mtAudienceAction, mtAudienceMoneyLevel, mtAudienceUsername, tvAudienceIndex);
    }
    // Reached only through a break; the resource name turns the numeric id into a readable name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
