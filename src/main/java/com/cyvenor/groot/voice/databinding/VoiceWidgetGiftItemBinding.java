/*
 * Binds a gift message row rooted at a ConstraintLayout to its avatar, gift count, gift icon, gift
 * name, message content container, sender nickname and receiver name views. bind finds all seven
 * children by id and stops at the first absent one. Otherwise it passes them, with the cast root,
 * to the constructor. The resulting object only stores final references, and getRoot hands back
 * the root.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.cyvenor.groot.voice.R;

public final class VoiceWidgetGiftItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final MaterialTextView giftCount;

  @NonNull
  public final ImageView giftIcon;

  @NonNull
  public final TextView giftName;

  @NonNull
  public final LinearLayout llMsgContent;

  @NonNull
  public final TextView nickName;

  @NonNull
  public final TextView receiverName;

  public VoiceWidgetGiftItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView avatar, @NonNull MaterialTextView giftCount,
      @NonNull ImageView giftIcon, @NonNull TextView giftName, @NonNull LinearLayout llMsgContent,
      @NonNull TextView nickName, @NonNull TextView receiverName) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.giftCount = giftCount;
    this.giftIcon = giftIcon;
    this.giftName = giftName;
    this.llMsgContent = llMsgContent;
    this.nickName = nickName;
    this.receiverName = receiverName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in a fixed order (avatar, gift_count, gift_icon, giftName, ll_msg_content,
   * nick_name, receiverName), and id is reassigned before each one so that a break carries the id
   * of the view that failed. If both gift_count and nick_name are absent, only gift_count is
   * reported, because the block exits on the first null.
   */
  @NonNull
  public static VoiceWidgetGiftItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.gift_count;
      MaterialTextView giftCount = ViewBindings.findChildViewById(rootView, id);
      if (giftCount == null) {
        break missingId;
      }

      id = R.id.gift_icon;
      ImageView giftIcon = ViewBindings.findChildViewById(rootView, id);
      if (giftIcon == null) {
        break missingId;
      }

      id = R.id.giftName;
      TextView giftName = ViewBindings.findChildViewById(rootView, id);
      if (giftName == null) {
        break missingId;
      }

      id = R.id.ll_msg_content;
      LinearLayout llMsgContent = ViewBindings.findChildViewById(rootView, id);
      if (llMsgContent == null) {
        break missingId;
      }

      id = R.id.nick_name;
      TextView nickName = ViewBindings.findChildViewById(rootView, id);
      if (nickName == null) {
        break missingId;
      }

      id = R.id.receiverName;
      TextView receiverName = ViewBindings.findChildViewById(rootView, id);
      if (receiverName == null) {
        break missingId;
      }

      // The root is cast only here, after every child was found, so a root of another type throws
      // ClassCastException rather than the missing-view error.
      return new VoiceWidgetGiftItemBinding((ConstraintLayout) rootView, avatar, giftCount,
          giftIcon, giftName, llMsgContent, nickName, receiverName);
    }
    // Shared failure path for every break above; it resolves id to its resource name so the
    // message identifies the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
