/*
 * Binds an avatar layout: a RelativeLayout root with two ShapeableImageView children, one for the
 * stroke and one for the avatar image. bind finds both by id under an existing root and builds the
 * binding only if both exist; otherwise it throws with the missing id's resource name.
 */
package com.cyvenor.groot.im.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.cyvenor.groot.im.R;

public final class ImChatAvatarBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ShapeableImageView avatarStroke;

  @NonNull
  public final ShapeableImageView ivAvatar;

  public ImChatAvatarBinding(@NonNull RelativeLayout rootView,
      @NonNull ShapeableImageView avatarStroke, @NonNull ShapeableImageView ivAvatar) {
    this.rootView = rootView;
    this.avatarStroke = avatarStroke;
    this.ivAvatar = ivAvatar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImChatAvatarBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // avatar_stroke is checked before iv_avatar, so if both are absent the error names
    // avatar_stroke.
    missingId: {
      id = R.id.avatar_stroke;
      ShapeableImageView avatarStroke = ViewBindings.findChildViewById(rootView, id);
      if (avatarStroke == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type fails this cast with
      // ClassCastException.
      return new ImChatAvatarBinding((RelativeLayout) rootView, avatarStroke, ivAvatar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
