/*
 * Binds a left-side invite card bubble: a ConstraintLayout root with a ChatBubbleView container, a
 * RelativeLayout card container, a ShapeableImageView, four corner ImageViews and title and detail
 * text views. bind resolves all nine children under an existing root and passes them to the
 * constructor, which only stores them. If any child is absent, no binding is returned, and the
 * exception names the first missing id in lookup order.
 */
package com.cyvenor.groot.im.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.cyvenor.groot.im.R;
import com.cyvenor.groot.im.ui.ChatBubbleView;

public final class ImChatLeftItemSubBubbleInviteBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout cardGameInviteContainer;

  @NonNull
  public final ChatBubbleView containerMsg;

  /**
   * Named ivGameLog and bound to R.id.iv_game_log, so the layout must keep that exact id for bind
   * to find it.
   */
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
  public final TextView tvCardMsgDetail;

  @NonNull
  public final TextView tvCardMsgTitle;

  /**
   * Each argument is stored without checks, so the non-null guarantee holds only for instances
   * made by bind.
   */
  public ImChatLeftItemSubBubbleInviteBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout cardGameInviteContainer, @NonNull ChatBubbleView containerMsg,
      @NonNull ShapeableImageView ivGameLog, @NonNull ImageView ivLeftBottom,
      @NonNull ImageView ivLeftTop, @NonNull ImageView ivRightBottom,
      @NonNull ImageView ivRightTop, @NonNull TextView tvCardMsgDetail,
      @NonNull TextView tvCardMsgTitle) {
    this.rootView = rootView;
    this.cardGameInviteContainer = cardGameInviteContainer;
    this.containerMsg = containerMsg;
    this.ivGameLog = ivGameLog;
    this.ivLeftBottom = ivLeftBottom;
    this.ivLeftTop = ivLeftTop;
    this.ivRightBottom = ivRightBottom;
    this.ivRightTop = ivRightTop;
    this.tvCardMsgDetail = tvCardMsgDetail;
    this.tvCardMsgTitle = tvCardMsgTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImChatLeftItemSubBubbleInviteBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // card_game_invite_container is tried first, then container_msg and the rest in the order
    // below; if both the card container and iv_game_log are missing, the error names
    // card_game_invite_container because the search stops at the first gap.
    missingId: {
      id = R.id.card_game_invite_container;
      RelativeLayout cardGameInviteContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardGameInviteContainer == null) {
        break missingId;
      }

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

      id = R.id.tv_card_msg_detail;
      TextView tvCardMsgDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvCardMsgDetail == null) {
        break missingId;
      }

      id = R.id.tv_card_msg_title;
      TextView tvCardMsgTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardMsgTitle == null) {
        break missingId;
      }

      // The root is cast only after all nine lookups succeed, so a wrong root type surfaces as
      // ClassCastException and not as the missing-view error.
      return new ImChatLeftItemSubBubbleInviteBinding((ConstraintLayout) rootView,
          cardGameInviteContainer, containerMsg, ivGameLog, ivLeftBottom, ivLeftTop, ivRightBottom,
          ivRightTop, tvCardMsgDetail, tvCardMsgTitle);
    }
    // For example, if only tv_card_msg_title is absent, every earlier lookup succeeds, id ends as
    // R.id.tv_card_msg_title, and the message ends with its package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
