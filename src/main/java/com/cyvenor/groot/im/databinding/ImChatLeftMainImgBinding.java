/*
 * Binds the im_chat_left_main_img layout to typed fields: an image view, a ConstraintLayout, and
 * the bottom area, avatar and top time includes, each held as its own binding. inflate creates the
 * view tree and passes its root to bind. bind checks the required ids one after another and either
 * returns a fully populated, immutable binding or throws a NullPointerException naming the first
 * id it could not find.
 */
package com.cyvenor.groot.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.im.R;

public final class ImChatLeftMainImgBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImChatIncludeItemBottomMsgAreaBinding bottomArea;

  @NonNull
  public final ImChatAvatarBinding containerAvatar;

  @NonNull
  public final ImageView ivMsgImg;

  @NonNull
  public final ConstraintLayout parentContainer;

  @NonNull
  public final ImChatIncludeItemTopTimeAreaBinding topArea;

  /**
   * Stores the six references directly. Calling the constructor instead of bind skips the
   * existence checks, so the caller is then responsible for consistency.
   */
  public ImChatLeftMainImgBinding(@NonNull LinearLayout rootView,
      @NonNull ImChatIncludeItemBottomMsgAreaBinding bottomArea,
      @NonNull ImChatAvatarBinding containerAvatar, @NonNull ImageView ivMsgImg,
      @NonNull ConstraintLayout parentContainer,
      @NonNull ImChatIncludeItemTopTimeAreaBinding topArea) {
    this.rootView = rootView;
    this.bottomArea = bottomArea;
    this.containerAvatar = containerAvatar;
    this.ivMsgImg = ivMsgImg;
    this.parentContainer = parentContainer;
    this.topArea = topArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflation passes false so the parent only supplies layout parameters. The explicit addView
   * then attaches the root, and it needs a non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static ImChatLeftMainImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.im_chat_left_main_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImChatLeftMainImgBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Code after the labelled block runs only through a break. Because id is assigned before every
    // search, the exception always names the first view missing in this order.
    missingId: {
      id = R.id.bottom_area;
      View bottomArea = ViewBindings.findChildViewById(rootView, id);
      if (bottomArea == null) {
        break missingId;
      }
      // Nested bind runs immediately, so problems inside the bottom_area include are reported
      // before container_avatar is even searched.
      ImChatIncludeItemBottomMsgAreaBinding binding_bottomArea = ImChatIncludeItemBottomMsgAreaBinding.bind(bottomArea);

      id = R.id.container_avatar;
      View containerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (containerAvatar == null) {
        break missingId;
      }
      ImChatAvatarBinding binding_containerAvatar = ImChatAvatarBinding.bind(containerAvatar);

      id = R.id.iv_msg_img;
      ImageView ivMsgImg = ViewBindings.findChildViewById(rootView, id);
      if (ivMsgImg == null) {
        break missingId;
      }

      id = R.id.parent_container;
      ConstraintLayout parentContainer = ViewBindings.findChildViewById(rootView, id);
      if (parentContainer == null) {
        break missingId;
      }

      id = R.id.top_area;
      View topArea = ViewBindings.findChildViewById(rootView, id);
      if (topArea == null) {
        break missingId;
      }
      ImChatIncludeItemTopTimeAreaBinding binding_topArea = ImChatIncludeItemTopTimeAreaBinding.bind(topArea);

      // The root must be a LinearLayout for this cast to succeed; lookups alone do not check the
      // root's type.
      return new ImChatLeftMainImgBinding((LinearLayout) rootView, binding_bottomArea,
          binding_containerAvatar, ivMsgImg, parentContainer, binding_topArea);
    }
    // Converts the remembered id to its resource name so the exception message identifies the
    // missing view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
