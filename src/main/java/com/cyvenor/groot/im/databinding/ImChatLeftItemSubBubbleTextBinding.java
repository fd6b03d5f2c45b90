/*
 * Binds the left-side plain text chat bubble: a ConstraintLayout root holding a ChatBubbleView
 * container, four corner ImageViews and the message TextView. bind looks up the six children under
 * an existing root in a fixed order and constructs the binding only if every one is found;
 * otherwise it throws with the resource name of the first one missing.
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

public final class ImChatLeftItemSubBubbleTextBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ChatBubbleView containerMsg;

  @NonNull
  public final ImageView ivLeftBottom;

  @NonNull
  public final ImageView ivLeftTop;

  @NonNull
  public final ImageView ivRightBottom;

  @NonNull
  public final ImageView ivRightTop;

  @NonNull
  public final TextView tvMsg;

  /**
   * Arguments are stored without checks, so only instances created through bind are known to hold
   * non-null views.
   */
  public ImChatLeftItemSubBubbleTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChatBubbleView containerMsg, @NonNull ImageView ivLeftBottom,
      @NonNull ImageView ivLeftTop, @NonNull ImageView ivRightBottom,
      @NonNull ImageView ivRightTop, @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.containerMsg = containerMsg;
    this.ivLeftBottom = ivLeftBottom;
    this.ivLeftTop = ivLeftTop;
    this.ivRightBottom = ivRightBottom;
    this.ivRightTop = ivRightTop;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImChatLeftItemSubBubbleTextBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // container_msg is searched first and tv_msg last, so a root that contains only the text view
    // still fails on container_msg.
    missingId: {
      id = R.id.container_msg;
      ChatBubbleView containerMsg = ViewBindings.findChildViewById(rootView, id);
      if (containerMsg == null) {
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

      id = R.id.tv_msg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout passes every lookup but then fails this cast with
      // ClassCastException.
      return new ImChatLeftItemSubBubbleTextBinding((ConstraintLayout) rootView, containerMsg,
          ivLeftBottom, ivLeftTop, ivRightBottom, ivRightTop, tvMsg);
    }
    // getResourceName yields a package:id/name string, for example the tv_msg entry when only the
    // text view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
