/*
 * Binds the right-side chat gift row layout to typed fields, so callers reach its child views
 * without repeated lookups. inflate builds the layout without attaching it, adds it to the parent
 * only when asked, then hands the root to bind. bind looks up each child by id in a fixed order
 * and wraps included sub-layouts in their own bindings. It builds the object only once all eight
 * children are found; the first missing one aborts with an exception naming its resource.
 */
package com.cyvenor.groot.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.im.R;

public final class ImRightWidgetChatGiftBinding implements ViewBinding {
  /**
   * bind casts the passed view to LinearLayout, so binding a root of another type fails with
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * The four binding-typed fields (bottomArea, containerAvatar, containerInclude, topArea) wrap
   * included layouts; each comes from calling its class's bind on the child found at the matching
   * id.
   */
  @NonNull
  public final ImChatIncludeItemBottomMsgAreaBinding bottomArea;

  @NonNull
  public final ImChatAvatarBinding containerAvatar;

  @NonNull
  public final GiftChatRightItemSubBubbleTextBinding containerInclude;

  @NonNull
  public final FrameLayout containerIndicatorRight;

  @NonNull
  public final ConstraintLayout parentContainer;

  @NonNull
  public final ProgressBar progressIm;

  @NonNull
  public final ImChatIncludeItemTopTimeAreaBinding topArea;

  @NonNull
  public final ImageView tvStatus;

  /**
   * Stores the views as given without checks; bind is the path that ensures none of them is null.
   */
  public ImRightWidgetChatGiftBinding(@NonNull LinearLayout rootView,
      @NonNull ImChatIncludeItemBottomMsgAreaBinding bottomArea,
      @NonNull ImChatAvatarBinding containerAvatar,
      @NonNull GiftChatRightItemSubBubbleTextBinding containerInclude,
      @NonNull FrameLayout containerIndicatorRight, @NonNull ConstraintLayout parentContainer,
      @NonNull ProgressBar progressIm, @NonNull ImChatIncludeItemTopTimeAreaBinding topArea,
      @NonNull ImageView tvStatus) {
    this.rootView = rootView;
    this.bottomArea = bottomArea;
    this.containerAvatar = containerAvatar;
    this.containerInclude = containerInclude;
    this.containerIndicatorRight = containerIndicatorRight;
    this.parentContainer = parentContainer;
    this.progressIm = progressIm;
    this.topArea = topArea;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImRightWidgetChatGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater use the parent's layout
    // params, and addView below attaches only on request; with attachToParent true and a null
    // parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.im_right_widget_chat_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImRightWidgetChatGiftBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.bottom_area;
      View bottomArea = ViewBindings.findChildViewById(rootView, id);
      if (bottomArea == null) {
        break missingId;
      }
      // Nested bindings are built as soon as their view is found, so a missing child inside an
      // included layout throws from that binding's bind before the later ids here are checked.
      ImChatIncludeItemBottomMsgAreaBinding binding_bottomArea = ImChatIncludeItemBottomMsgAreaBinding.bind(bottomArea);

      id = R.id.container_avatar;
      View containerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (containerAvatar == null) {
        break missingId;
      }
      ImChatAvatarBinding binding_containerAvatar = ImChatAvatarBinding.bind(containerAvatar);

      id = R.id.container_include;
      View containerInclude = ViewBindings.findChildViewById(rootView, id);
      if (containerInclude == null) {
        break missingId;
      }
      GiftChatRightItemSubBubbleTextBinding binding_containerInclude = GiftChatRightItemSubBubbleTextBinding.bind(containerInclude);

      id = R.id.container_indicator_right;
      // findChildViewById is generic, so its result is cast at assignment; a view with this id but
      // another class throws ClassCastException instead of taking the missing-id path.
      FrameLayout containerIndicatorRight = ViewBindings.findChildViewById(rootView, id);
      if (containerIndicatorRight == null) {
        break missingId;
      }

      id = R.id.parent_container;
      ConstraintLayout parentContainer = ViewBindings.findChildViewById(rootView, id);
      if (parentContainer == null) {
        break missingId;
      }

      id = R.id.progress_im;
      ProgressBar progressIm = ViewBindings.findChildViewById(rootView, id);
      if (progressIm == null) {
        break missingId;
      }

      id = R.id.top_area;
      View topArea = ViewBindings.findChildViewById(rootView, id);
      if (topArea == null) {
        break missingId;
      }
      ImChatIncludeItemTopTimeAreaBinding binding_topArea = ImChatIncludeItemTopTimeAreaBinding.bind(topArea);

      id = R.id.tv_status;
      ImageView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, which is why the root cast happens here, after
      // the child checks.
      return new ImRightWidgetChatGiftBinding((LinearLayout) rootView, binding_bottomArea,
          binding_containerAvatar, binding_containerInclude, containerIndicatorRight,
          parentContainer, progressIm, binding_topArea, tvStatus);
    }
    // id still holds the last id assigned before the break, the one whose lookup returned null; if
    // only progress_im is absent, the message names progress_im's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
