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
  public final ShapeableImageView audienceAvatar;

  @NonNull
  public final MaterialTextView audienceAction;

  @NonNull
  public final MaterialTextView audienceMoneyLevel;

  @NonNull
  public final MaterialTextView audienceUsername;

  @NonNull
  public final TextView audienceIndex;

  public VoiceItemHandsRaisedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView audienceAvatar, @NonNull MaterialTextView audienceAction,
      @NonNull MaterialTextView audienceMoneyLevel, @NonNull MaterialTextView audienceUsername,
      @NonNull TextView audienceIndex) {
    this.rootView = rootView;
    this.audienceAvatar = audienceAvatar;
    this.audienceAction = audienceAction;
    this.audienceMoneyLevel = audienceMoneyLevel;
    this.audienceUsername = audienceUsername;
    this.audienceIndex = audienceIndex;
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
      ShapeableImageView audienceAvatar = ViewBindings.findChildViewById(rootView, id);
      if (audienceAvatar == null) {
        break missingId;
      }

      id = R.id.mtAudienceAction;
      MaterialTextView audienceAction = ViewBindings.findChildViewById(rootView, id);
      if (audienceAction == null) {
        break missingId;
      }

      id = R.id.mtAudienceMoneyLevel;
      MaterialTextView audienceMoneyLevel = ViewBindings.findChildViewById(rootView, id);
      if (audienceMoneyLevel == null) {
        break missingId;
      }

      id = R.id.mtAudienceUsername;
      MaterialTextView audienceUsername = ViewBindings.findChildViewById(rootView, id);
      if (audienceUsername == null) {
        break missingId;
      }

      id = R.id.tvAudienceIndex;
      TextView audienceIndex = ViewBindings.findChildViewById(rootView, id);
      if (audienceIndex == null) {
        break missingId;
      }

      // The cast requires the root itself to be a ConstraintLayout; any other view type fails here
      // with ClassCastException rather than with the missing-id error.
      return new VoiceItemHandsRaisedBinding((ConstraintLayout) rootView, audienceAvatar,
          audienceAction, audienceMoneyLevel, audienceUsername, audienceIndex);
    }
    // Reached only through a break; the resource name turns the numeric id into a readable name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
