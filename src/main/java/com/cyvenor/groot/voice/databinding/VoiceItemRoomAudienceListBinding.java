/*
 * Gives an audience list row typed, non-null references to its avatar, frame, name, action, index,
 * VIP and peerage views. bind casts the root to ConstraintLayout, then looks up ten children in a
 * fixed order. A null result breaks out of the labeled block, and the method throws with the
 * resource name of the id that was missing. The binding is built only when every lookup succeeds,
 * so every field is non-null for the binding's lifetime.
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
import com.google.android.material.textview.MaterialTextView;
import com.cyvenor.groot.voice.R;

public final class VoiceItemRoomAudienceListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView; bind assigns both from the one root view.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout flPeerage;

  @NonNull
  public final ImageView gameVipIv;

  @NonNull
  public final ShapeableImageView ivAudienceAvatar;

  @NonNull
  public final ImageView ivPeerageIcon;

  @NonNull
  public final ShapeableImageView ivUserIconFrame;

  @NonNull
  public final MaterialTextView mtAudienceAction;

  @NonNull
  public final MaterialTextView mtAudienceUsername;

  @NonNull
  public final ImageView paiVipIv;

  @NonNull
  public final TextView tvAudienceIndex;

  @NonNull
  public final MaterialTextView tvPeerage;

  public VoiceItemRoomAudienceListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout flPeerage,
      @NonNull ImageView gameVipIv, @NonNull ShapeableImageView ivAudienceAvatar,
      @NonNull ImageView ivPeerageIcon, @NonNull ShapeableImageView ivUserIconFrame,
      @NonNull MaterialTextView mtAudienceAction, @NonNull MaterialTextView mtAudienceUsername,
      @NonNull ImageView paiVipIv, @NonNull TextView tvAudienceIndex,
      @NonNull MaterialTextView tvPeerage) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.flPeerage = flPeerage;
    this.gameVipIv = gameVipIv;
    this.ivAudienceAvatar = ivAudienceAvatar;
    this.ivPeerageIcon = ivPeerageIcon;
    this.ivUserIconFrame = ivUserIconFrame;
    this.mtAudienceAction = mtAudienceAction;
    this.mtAudienceUsername = mtAudienceUsername;
    this.paiVipIv = paiVipIv;
    this.tvAudienceIndex = tvAudienceIndex;
    this.tvPeerage = tvPeerage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceItemRoomAudienceListBinding bind(@NonNull View rootView) {
    // Declared outside the block together with id, so both stay in scope for the throw path after
    // a break.
    ConstraintLayout rootLayout;
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException even when every child id is present.
      rootLayout = (ConstraintLayout) rootView;

      // flPeerage, a nested ConstraintLayout, is checked first, so its absence is reported ahead
      // of every other missing view.
      id = R.id.flPeerage;
      ConstraintLayout flPeerage = ViewBindings.findChildViewById(rootView, id);
      if (flPeerage == null) {
        break missingId;
      }

      id = R.id.gameVipIv;
      ImageView gameVipIv = ViewBindings.findChildViewById(rootView, id);
      if (gameVipIv == null) {
        break missingId;
      }

      id = R.id.ivAudienceAvatar;
      ShapeableImageView ivAudienceAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAudienceAvatar == null) {
        break missingId;
      }

      id = R.id.ivPeerageIcon;
      ImageView ivPeerageIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPeerageIcon == null) {
        break missingId;
      }

      id = R.id.ivUserIconFrame;
      ShapeableImageView ivUserIconFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivUserIconFrame == null) {
        break missingId;
      }

      id = R.id.mtAudienceAction;
      MaterialTextView mtAudienceAction = ViewBindings.findChildViewById(rootView, id);
      if (mtAudienceAction == null) {
        break missingId;
      }

      id = R.id.mtAudienceUsername;
      MaterialTextView mtAudienceUsername = ViewBindings.findChildViewById(rootView, id);
      if (mtAudienceUsername == null) {
        break missingId;
      }

      id = R.id.paiVipIv;
      ImageView paiVipIv = ViewBindings.findChildViewById(rootView, id);
      if (paiVipIv == null) {
        break missingId;
      }

      id = R.id.tvAudienceIndex;
      TextView tvAudienceIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvAudienceIndex == null) {
        break missingId;
      }

      id = R.id.tvPeerage;
      MaterialTextView tvPeerage = ViewBindings.findChildViewById(rootView, id);
      if (tvPeerage == null) {
        break missingId;
      }

      // rootView is cast a second time here; both casts give the same reference, so rootLayout and
      // rootView are always identical.
      return new VoiceItemRoomAudienceListBinding((ConstraintLayout) rootView, rootLayout,
          flPeerage, gameVipIv, ivAudienceAvatar, ivPeerageIcon, ivUserIconFrame,
          mtAudienceAction, mtAudienceUsername, paiVipIv, tvAudienceIndex, tvPeerage);
    }
    // id holds the last value set before the break, which is exactly the lookup that returned
    // null; for example, a missing tvPeerage leaves id at R.id.tvPeerage after nine successful
    // lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
