/*
 * Binds the im_chat_left_main_invite layout to typed fields. Four of the five child references are
 * bindings of included layouts: the bottom area, the avatar, the invite sub-bubble and the top
 * time area. The fifth is a ConstraintLayout container. inflate creates the tree and hands it to
 * bind. bind looks up each id in a fixed order and binds each include on the spot, so a missing
 * view anywhere aborts construction with a NullPointerException naming the first id not found.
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

public final class ImChatLeftMainInviteBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImChatIncludeItemBottomMsgAreaBinding bottomArea;

  @NonNull
  public final ImChatAvatarBinding containerAvatar;

  /**
   * Binding of the included invite sub-bubble layout; its own views are validated by its bind call
   * before this object is created.
   */
  @NonNull
  public final ImChatLeftItemSubBubbleInviteBinding containerInclude;

  @NonNull
  public final ConstraintLayout parentContainer;

  @NonNull
  public final ImChatIncludeItemTopTimeAreaBinding topArea;

  /**
   * Keeps the references without validation; bind is the caller that guarantees each one is
   * present.
   */
  public ImChatLeftMainInviteBinding(@NonNull LinearLayout rootView,
      @NonNull ImChatIncludeItemBottomMsgAreaBinding bottomArea,
      @NonNull ImChatAvatarBinding containerAvatar,
      @NonNull ImChatLeftItemSubBubbleInviteBinding containerInclude,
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
   * The root is inflated unattached and added by hand only when attachToParent is true; a null
   * parent in that case fails at addView.
   */
  @NonNull
  public static ImChatLeftMainInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.im_chat_left_main_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImChatLeftMainInviteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Every lookup first writes its id, so a break leaves id naming the first required view that
    // is absent.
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
      // Binding container_include here means views missing inside the sub-bubble are reported
      // before parent_container and top_area are searched.
      ImChatLeftItemSubBubbleInviteBinding binding_containerInclude = ImChatLeftItemSubBubbleInviteBinding.bind(containerInclude);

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

      // The cast assumes the root of the bound tree is a LinearLayout; another root type fails
      // with a ClassCastException after all lookups succeed.
      return new ImChatLeftMainInviteBinding((LinearLayout) rootView, binding_bottomArea,
          binding_containerAvatar, binding_containerInclude, parentContainer, binding_topArea);
    }
    // Resolves the integer id to its resource name, so the exception text reads Missing required
    // view with ID: followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
