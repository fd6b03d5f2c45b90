/*
 * Binds the im_chat_left_main_text layout to typed fields. These are the bottom area, avatar, text
 * sub-bubble and top time includes, each held as its own binding, plus a ConstraintLayout
 * container. inflate builds the view tree and passes its root to bind. bind searches for each
 * required id in a fixed order, binding each include as soon as it is found, and constructs the
 * object only when everything is present; otherwise it throws naming the first missing id.
 */
package com.cyvenor.groot.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.im.R;

public final class ImChatLeftMainTextBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImChatIncludeItemBottomMsgAreaBinding bottomArea;

  @NonNull
  public final ImChatAvatarBinding containerAvatar;

  /**
   * Binding of the included text sub-bubble layout; its inner views have already passed that
   * binding's own checks.
   */
  @NonNull
  public final ImChatLeftItemSubBubbleTextBinding containerInclude;

  @NonNull
  public final ConstraintLayout parentContainer;

  @NonNull
  public final ImChatIncludeItemTopTimeAreaBinding topArea;

  /**
   * Assigns references without checks; only bind establishes that each view exists within the same
   * tree.
   */
  public ImChatLeftMainTextBinding(@NonNull LinearLayout rootView,
      @NonNull ImChatIncludeItemBottomMsgAreaBinding bottomArea,
      @NonNull ImChatAvatarBinding containerAvatar,
      @NonNull ImChatLeftItemSubBubbleTextBinding containerInclude,
      @NonNull ConstraintLayout parentContainer,
      @NonNull ImChatIncludeItemTopTimeAreaBinding topArea) {
    this.rootView = rootView;
    this.bottomArea = bottomArea;
    this.containerAvatar = containerAvatar;
    this.containerInclude = containerInclude;
    this.parentContainer = parentContainer;
    this.topArea = topArea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflation never attaches directly; the explicit addView runs only for attachToParent true and
   * then needs a non-null parent.
   */
  @NonNull
  public static ImChatLeftMainTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.im_chat_left_main_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImChatLeftMainTextBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Because id is updated before each search, the value left after a break identifies exactly
    // which required view was missing.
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
      ImChatAvatarBinding binding_containerAvatar = ImChatAvatarBinding.bind(containerAvatar);

      id = R.id.container_include;
      View containerInclude = ViewBindings.findChildViewById(rootView, id);
      if (containerInclude == null) {
        break missingId;
      }
      // The text sub-bubble is bound immediately, so a view missing inside it is reported ahead of
      // parent_container and top_area.
      ImChatLeftItemSubBubbleTextBinding binding_containerInclude = ImChatLeftItemSubBubbleTextBinding.bind(containerInclude);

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

      // Requires the root to be a LinearLayout; a different root type throws a ClassCastException
      // here even though every child was found.
      return new ImChatLeftMainTextBinding((LinearLayout) rootView, binding_bottomArea,
          binding_containerAvatar, binding_containerInclude, parentContainer, binding_topArea);
    }
    // getResourceName turns the remembered id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
