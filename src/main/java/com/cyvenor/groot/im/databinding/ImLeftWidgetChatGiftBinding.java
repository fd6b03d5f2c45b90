/*
 * Turns the im_left_widget_chat_gift layout into a typed holder. inflate builds the tree and
 * passes its root to bind. bind finds five children by id, wraps the four included blocks in their
 * own binding classes, and hands everything to the constructor. A missing id stops binding with a
 * NullPointerException that names the resource.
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

public final class ImLeftWidgetChatGiftBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImChatIncludeItemBottomMsgAreaBinding bottomArea;

  @NonNull
  public final ImChatAvatarBinding containerAvatar;

  /**
   * The included bubble is wrapped by GiftChatLeftItemSubBubbleTextBinding, so its children are
   * reached through that binding.
   */
  @NonNull
  public final GiftChatLeftItemSubBubbleTextBinding containerInclude;

  @NonNull
  public final ConstraintLayout parentContainer;

  @NonNull
  public final ImChatIncludeItemTopTimeAreaBinding topArea;

  /**
   * Only stores references. Presence checks live in bind, so calling this directly skips them.
   */
  public ImLeftWidgetChatGiftBinding(@NonNull LinearLayout rootView,
      @NonNull ImChatIncludeItemBottomMsgAreaBinding bottomArea,
      @NonNull ImChatAvatarBinding containerAvatar,
      @NonNull GiftChatLeftItemSubBubbleTextBinding containerInclude,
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

  @NonNull
  public static ImLeftWidgetChatGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes attachToParent false so the call returns the layout root rather than parent. The root
    // is added to parent only when asked, and bind always sees the layout root.
    View root = inflater.inflate(R.layout.im_left_widget_chat_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImLeftWidgetChatGiftBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return, with id left at
    // the id that was not found.
    missingId: {
      id = R.id.bottom_area;
      View bottomArea = ViewBindings.findChildViewById(rootView, id);
      if (bottomArea == null) {
        break missingId;
      }
      // Included blocks are found as plain Views and then passed to their own binding's bind.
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
      GiftChatLeftItemSubBubbleTextBinding binding_containerInclude = GiftChatLeftItemSubBubbleTextBinding.bind(containerInclude);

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

      // This point is reached only after all five lookups succeed. The cast expects the layout
      // root to be a LinearLayout and throws ClassCastException otherwise.
      return new ImLeftWidgetChatGiftBinding((LinearLayout) rootView, binding_bottomArea,
          binding_containerAvatar, binding_containerInclude, parentContainer, binding_topArea);
    }
    // Example: if top_area is missing, the other four are already bound. id equals R.id.top_area,
    // and the message ends with a name such as package:id/top_area.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
