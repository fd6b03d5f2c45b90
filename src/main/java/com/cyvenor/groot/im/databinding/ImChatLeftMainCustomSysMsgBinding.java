/*
 * Holds typed references to the required views of the im_chat_left_main_custom_sys_msg layout, so
 * callers reach them without repeated id lookups. inflate builds the tree from that layout and
 * hands its root to bind. bind finds each required id beneath the root, wraps the included
 * sub-layouts in their own bindings, and passes everything to the constructor. Every field is
 * final and set once, and a layout missing any required id makes bind throw instead of returning a
 * partial object.
 */
package com.cyvenor.groot.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.cyvenor.groot.im.R;
import com.cyvenor.groot.im.ui.ChatBubbleView;

public final class ImChatLeftMainCustomSysMsgBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Binding for the included bottom message area, built by its own bind call, so its child views
   * are reached through this object rather than through the root.
   */
  @NonNull
  public final ImChatIncludeItemBottomMsgAreaBinding bottomArea;

  @NonNull
  public final RelativeLayout cardGameInviteContainer;

  @NonNull
  public final ImChatAvatarBinding containerAvatar;

  @NonNull
  public final ChatBubbleView containerMsg;

  @NonNull
  public final ShapeableImageView ivGameLog;

  @NonNull
  public final ImageView ivLeftBottom;

  @NonNull
  public final ImageView ivLeftTop;

  @NonNull
  public final ImageView ivRightBottom;

  @NonNull
  public final ImageView ivRightTop;

  @NonNull
  public final ConstraintLayout parentContainer;

  @NonNull
  public final ConstraintLayout rightContainer;

  /**
   * Binding for the included top time area; like bottomArea, it has passed its own bind check
   * before this object exists.
   */
  @NonNull
  public final ImChatIncludeItemTopTimeAreaBinding topArea;

  @NonNull
  public final TextView tvCardMsgTitle;

  @NonNull
  public final TextView tvMsg;

  /**
   * Stores the given references as they are, with no null checks. bind is the path that proves
   * each view exists, so a direct caller must supply views from one inflated tree itself.
   */
  public ImChatLeftMainCustomSysMsgBinding(@NonNull LinearLayout rootView,
      @NonNull ImChatIncludeItemBottomMsgAreaBinding bottomArea,
      @NonNull RelativeLayout cardGameInviteContainer, @NonNull ImChatAvatarBinding containerAvatar,
      @NonNull ChatBubbleView containerMsg, @NonNull ShapeableImageView ivGameLog,
      @NonNull ImageView ivLeftBottom, @NonNull ImageView ivLeftTop,
      @NonNull ImageView ivRightBottom, @NonNull ImageView ivRightTop,
      @NonNull ConstraintLayout parentContainer, @NonNull ConstraintLayout rightContainer,
      @NonNull ImChatIncludeItemTopTimeAreaBinding topArea, @NonNull TextView tvCardMsgTitle,
      @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.bottomArea = bottomArea;
    this.cardGameInviteContainer = cardGameInviteContainer;
    this.containerAvatar = containerAvatar;
    this.containerMsg = containerMsg;
    this.ivGameLog = ivGameLog;
    this.ivLeftBottom = ivLeftBottom;
    this.ivLeftTop = ivLeftTop;
    this.ivRightBottom = ivRightBottom;
    this.ivRightTop = ivRightTop;
    this.parentContainer = parentContainer;
    this.rightContainer = rightContainer;
    this.topArea = topArea;
    this.tvCardMsgTitle = tvCardMsgTitle;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attach forced to false, so the parent still supplies layout parameters, then
   * adds the root by hand when asked. Passing attachToParent true with a null parent fails at
   * addView with a NullPointerException.
   */
  @NonNull
  public static ImChatLeftMainCustomSysMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.im_chat_left_main_custom_sys_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Going through bind means a freshly inflated tree and a tree supplied by the caller are
    // checked the same way.
    return bind(root);
  }

  @NonNull
  public static ImChatLeftMainCustomSysMsgBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup sets id before searching, so after any break the variable names the view that
    // was not found. Lookups run in a fixed order, and the first absent view is the one reported.
    missingId: {
      id = R.id.bottom_area;
      View bottomArea = ViewBindings.findChildViewById(rootView, id);
      if (bottomArea == null) {
        break missingId;
      }
      // Included layouts are bound as soon as they are found. A view missing inside bottom_area
      // therefore throws from the nested bind before card_game_invite_container or any later id is
      // checked.
      ImChatIncludeItemBottomMsgAreaBinding binding_bottomArea = ImChatIncludeItemBottomMsgAreaBinding.bind(bottomArea);

      id = R.id.card_game_invite_container;
      RelativeLayout cardGameInviteContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardGameInviteContainer == null) {
        break missingId;
      }

      id = R.id.container_avatar;
      View containerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (containerAvatar == null) {
        break missingId;
      }
      ImChatAvatarBinding binding_containerAvatar = ImChatAvatarBinding.bind(containerAvatar);

      id = R.id.container_msg;
      ChatBubbleView containerMsg = ViewBindings.findChildViewById(rootView, id);
      if (containerMsg == null) {
        break missingId;
      }

      id = R.id.iv_game_log;
      ShapeableImageView ivGameLog = ViewBindings.findChildViewById(rootView, id);
      if (ivGameLog == null) {
        break missingId;
      }

      id = R.id.iv_left_bottom;
      ImageView ivLeftBottom = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftBottom == null) {
        break missingId;
      }

      id = R.id.iv_left_top;
      ImageView ivLeftTop = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftTop == null) {
        break missingId;
      }

      id = R.id.iv_right_bottom;
      ImageView ivRightBottom = ViewBindings.findChildViewById(rootView, id);
      if (ivRightBottom == null) {
        break missingId;
      }

      id = R.id.iv_right_top;
      ImageView ivRightTop = ViewBindings.findChildViewById(rootView, id);
      if (ivRightTop == null) {
        break missingId;
      }

      id = R.id.parent_container;
      ConstraintLayout parentContainer = ViewBindings.findChildViewById(rootView, id);
      if (parentContainer == null) {
        break missingId;
      }

      id = R.id.right_container;
      ConstraintLayout rightContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightContainer == null) {
        break missingId;
      }

      id = R.id.top_area;
      View topArea = ViewBindings.findChildViewById(rootView, id);
      if (topArea == null) {
        break missingId;
      }
      ImChatIncludeItemTopTimeAreaBinding binding_topArea = ImChatIncludeItemTopTimeAreaBinding.bind(topArea);

      id = R.id.tv_card_msg_title;
      TextView tvCardMsgTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardMsgTitle == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another type passes every lookup and then
      // fails here with a ClassCastException.
      return new ImChatLeftMainCustomSysMsgBinding((LinearLayout) rootView, binding_bottomArea,
          cardGameInviteContainer, binding_containerAvatar, containerMsg, ivGameLog, ivLeftBottom,
          ivLeftTop, ivRightBottom, ivRightTop, parentContainer, rightContainer, binding_topArea,
          tvCardMsgTitle, tvMsg);
    }
    // Turns the numeric id into its full resource name. When tv_msg is the first absent view, for
    // example, the message is Missing required view with ID: followed by a name ending in
    // id/tv_msg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
