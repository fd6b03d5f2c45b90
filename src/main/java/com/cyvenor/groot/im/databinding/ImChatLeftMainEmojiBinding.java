/*
 * Binds the im_chat_left_main_emoji layout to typed fields: one image view, a ConstraintLayout
 * container, and three included sub-layouts wrapped in their own bindings. inflate creates the
 * tree and defers to bind. bind searches for each required id in a fixed order and builds the
 * object only when all are present; otherwise it throws, naming the first absent id.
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

public final class ImChatLeftMainEmojiBinding implements ViewBinding {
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
   * Assigns the references without checking them; only bind guarantees they are non-null and come
   * from one tree.
   */
  public ImChatLeftMainEmojiBinding(@NonNull LinearLayout rootView,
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
   * The inflater never attaches the view itself; the root is added to parent only when
   * attachToParent is true, and that case needs a non-null parent.
   */
  @NonNull
  public static ImChatLeftMainEmojiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.im_chat_left_main_emoji, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImChatLeftMainEmojiBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id always holds the most recent id searched for, so a break leaves it pointing at the
    // missing view that the message below reports.
    missingId: {
      id = R.id.bottom_area;
      View bottomArea = ViewBindings.findChildViewById(rootView, id);
      if (bottomArea == null) {
        break missingId;
      }
      ImChatIncludeItemBottomMsgAreaBinding binding_bottomArea = ImChatIncludeItemBottomMsgAreaBinding.bind(bottomArea);

      id = R.id.container_avatar;
      View containerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (containerAvatar == null) {
        break missingId;
      }
      // The avatar include is bound right away, so any view missing inside it surfaces from the
      // nested bind before iv_msg_img is looked up.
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

      // The cast requires the root of the bound tree to be a LinearLayout; any other type throws a
      // ClassCastException here.
      return new ImChatLeftMainEmojiBinding((LinearLayout) rootView, binding_bottomArea,
          binding_containerAvatar, ivMsgImg, parentContainer, binding_topArea);
    }
    // Only reached through a break; getResourceName converts the integer id into a readable name
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
