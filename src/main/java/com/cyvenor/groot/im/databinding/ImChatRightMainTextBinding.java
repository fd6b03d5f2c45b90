/*
 * Turns the im_chat_right_main_text layout into a typed holder. inflate builds the view tree and
 * passes its root to bind. bind finds each required child by id, wraps the included sub-layouts in
 * their own binding classes, and hands everything to the constructor. All fields are final and set
 * once. A single missing id stops binding with a NullPointerException that names the missing
 * resource.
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

public final class ImChatRightMainTextBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Holds the binding for the block included under bottom_area rather than a raw view, so that
   * block's own children are reached through it.
   */
  @NonNull
  public final ImChatIncludeItemBottomMsgAreaBinding bottomArea;

  @NonNull
  public final ImChatAvatarBinding containerAvatar;

  @NonNull
  public final ImChatRightItemSubBubbleTextBinding containerInclude;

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
   * Only stores the references it is given. Every lookup and presence check happens in bind, so
   * building a holder here directly skips those checks.
   */
  public ImChatRightMainTextBinding(@NonNull LinearLayout rootView,
      @NonNull ImChatIncludeItemBottomMsgAreaBinding bottomArea,
      @NonNull ImChatAvatarBinding containerAvatar,
      @NonNull ImChatRightItemSubBubbleTextBinding containerInclude,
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

  /**
   * Returns the view that bind cast to LinearLayout, which is the top of the inflated tree.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImChatRightMainTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the call returns the layout's own root rather than
    // parent. The root is then added by hand only when asked, and bind receives the layout root in
    // either case.
    View root = inflater.inflate(R.layout.im_chat_right_main_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImChatRightMainTextBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Any failed lookup breaks out of this labelled block, skipping the return. Control falls to
    // the throw below with id still holding the id that was not found.
    missingId: {
      id = R.id.bottom_area;
      View bottomArea = ViewBindings.findChildViewById(rootView, id);
      if (bottomArea == null) {
        break missingId;
      }
      // Included layouts are found as plain Views and then wrapped by their own binding's bind.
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
      ImChatRightItemSubBubbleTextBinding binding_containerInclude = ImChatRightItemSubBubbleTextBinding.bind(containerInclude);

      id = R.id.container_indicator_right;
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

      // This point is reached only when all eight lookups succeeded. The cast expects the layout
      // root to be a LinearLayout and throws ClassCastException otherwise.
      return new ImChatRightMainTextBinding((LinearLayout) rootView, binding_bottomArea,
          binding_containerAvatar, binding_containerInclude, containerIndicatorRight,
          parentContainer, progressIm, binding_topArea, tvStatus);
    }
    // Example: if container_include is absent, bottom_area and container_avatar have already been
    // found and wrapped. id equals R.id.container_include, and the message ends with a name of the
    // form package:id/container_include.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
