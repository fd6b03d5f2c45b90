/*
 * Holds typed references to the views of a gift chat bubble whose root is a ConstraintLayout: a
 * ChatBubbleView container, a gift icon, four corner images and three text views. The only way
 * shown to build one is bind, which resolves each child by id under an already inflated root and
 * passes them all to the constructor, which just stores them. If any child is absent, bind throws
 * instead of returning a partial binding, so every field of an instance it builds is non-null.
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

public final class GiftChatLeftItemSubBubbleTextBinding implements ViewBinding {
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
   * The constructor does no checks of its own, so the non-null guarantee holds only for instances
   * created through bind.
   */
  public GiftChatLeftItemSubBubbleTextBinding(@NonNull ConstraintLayout rootView,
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
    // Returns the ConstraintLayout stored at construction, which is the same object that was given
    // to bind.
    return rootView;
  }

  @NonNull
  public static GiftChatLeftItemSubBubbleTextBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Lookups run in a fixed order and stop at the first null, so views after a missing one are
    // never searched.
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

      // The cast runs only after all nine children were found, so a root that is not a
      // ConstraintLayout fails here with ClassCastException rather than with the missing-view
      // error.
      return new GiftChatLeftItemSubBubbleTextBinding((ConstraintLayout) rootView, containerMsg,
          ivGiftIcon, ivLeftBottom, ivLeftTop, ivRightBottom, ivRightTop, tvGiftName, tvGiftNum,
          tvGiftSend);
    }
    // getResourceName turns the int id into a package:id/name string; for example, if only
    // iv_gift_icon is absent, id still holds R.id.iv_gift_icon and the message ends with that
    // qualified name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
