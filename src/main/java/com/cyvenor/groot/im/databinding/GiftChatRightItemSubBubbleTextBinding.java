/*
 * Keeps typed references to a gift chat bubble laid out in a ConstraintLayout: a ChatBubbleView
 * container, the gift icon, four corner ImageViews and the gift name, count and send text views.
 * bind finds every child by id beneath an existing root and hands them to the constructor, which
 * only assigns fields. A missing child makes bind throw rather than return a binding, so any
 * instance bind builds has all ten fields non-null.
 */
package com.cyvenor.groot.im.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.im.R;
import com.cyvenor.groot.im.ui.ChatBubbleView;

public final class GiftChatRightItemSubBubbleTextBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ChatBubbleView containerMsg;

  @NonNull
  public final ImageView ivGiftIcon;

  @NonNull
  public final ImageView ivLeftBottom;

  @NonNull
  public final ImageView ivLeftTop;

  @NonNull
  public final ImageView ivRightBottom;

  @NonNull
  public final ImageView ivRightTop;

  @NonNull
  public final TextView tvGiftName;

  @NonNull
  public final TextView tvGiftNum;

  @NonNull
  public final TextView tvGiftSend;

  /**
   * Arguments are assigned without any checks, so only bind enforces that all views actually
   * exist.
   */
  public GiftChatRightItemSubBubbleTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChatBubbleView containerMsg, @NonNull ImageView ivGiftIcon,
      @NonNull ImageView ivLeftBottom, @NonNull ImageView ivLeftTop,
      @NonNull ImageView ivRightBottom, @NonNull ImageView ivRightTop, @NonNull TextView tvGiftName,
      @NonNull TextView tvGiftNum, @NonNull TextView tvGiftSend) {
    this.rootView = rootView;
    this.containerMsg = containerMsg;
    this.ivGiftIcon = ivGiftIcon;
    this.ivLeftBottom = ivLeftBottom;
    this.ivLeftTop = ivLeftTop;
    this.ivRightBottom = ivRightBottom;
    this.ivRightTop = ivRightTop;
    this.tvGiftName = tvGiftName;
    this.tvGiftNum = tvGiftNum;
    this.tvGiftSend = tvGiftSend;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that bind received and cast.
    return rootView;
  }

  @NonNull
  public static GiftChatRightItemSubBubbleTextBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // The ids are tried from container_msg down to tv_gift_send; once one is not found, the search
    // ends there.
    missingId: {
      id = R.id.container_msg;
      ChatBubbleView containerMsg = ViewBindings.findChildViewById(rootView, id);
      if (containerMsg == null) {
        break missingId;
      }

      id = R.id.iv_gift_icon;
      ImageView ivGiftIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftIcon == null) {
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

      id = R.id.tv_gift_name;
      TextView tvGiftName = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftName == null) {
        break missingId;
      }

      id = R.id.tv_gift_num;
      TextView tvGiftNum = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftNum == null) {
        break missingId;
      }

      id = R.id.tv_gift_send;
      TextView tvGiftSend = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftSend == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a wrong root type shows up as
      // ClassCastException and not as a missing-view error.
      return new GiftChatRightItemSubBubbleTextBinding((ConstraintLayout) rootView, containerMsg,
          ivGiftIcon, ivLeftBottom, ivLeftTop, ivRightBottom, ivRightTop, tvGiftName, tvGiftNum,
          tvGiftSend);
    }
    // For example, if container_msg exists but iv_left_top does not, id holds R.id.iv_left_top
    // here and the message carries its package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
