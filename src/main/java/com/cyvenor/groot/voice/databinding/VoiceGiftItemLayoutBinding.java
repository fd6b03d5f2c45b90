/*
 * Holds references for one gift tile: an icon, a background image, a name, a price and a send
 * label under a LifecycleConstraintLayout. bind takes a tile that is already inflated, looks up
 * each child by id and builds the holder. getRoot returns the LifecycleConstraintLayout type
 * directly, so callers need no cast.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.voice.R;
import com.cyvenor.groot.voice.ui.view.gift.LifecycleConstraintLayout;

public final class VoiceGiftItemLayoutBinding implements ViewBinding {
  @NonNull
  public final LifecycleConstraintLayout rootView;

  @NonNull
  public final ImageView giftIcon;

  /**
   * Same object as rootView, since both come from the one cast in bind.
   */
  @NonNull
  public final LifecycleConstraintLayout root;

  @NonNull
  public final ImageView giftItemBg;

  @NonNull
  public final TextView giftName;

  @NonNull
  public final TextView giftPrice;

  @NonNull
  public final TextView giftSend;

  public VoiceGiftItemLayoutBinding(@NonNull LifecycleConstraintLayout rootView,
      @NonNull ImageView giftIcon, @NonNull LifecycleConstraintLayout root,
      @NonNull ImageView giftItemBg, @NonNull TextView giftName,
      @NonNull TextView giftPrice, @NonNull TextView giftSend) {
    this.rootView = rootView;
    this.giftIcon = giftIcon;
    this.root = root;
    this.giftItemBg = giftItemBg;
    this.giftName = giftName;
    this.giftPrice = giftPrice;
    this.giftSend = giftSend;
  }

  @Override
  @NonNull
  public LifecycleConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceGiftItemLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    missingId: {
      // giftIcon is looked up before the root is cast, so a missing icon is reported even when the
      // root has the wrong type.
      id = R.id.giftIcon;
      ImageView giftIcon = ViewBindings.findChildViewById(rootView, id);
      if (giftIcon == null) {
        break missingId;
      }

      // The cast comes after the first lookup. A root that is not a LifecycleConstraintLayout
      // throws ClassCastException here, but only once giftIcon has been found.
      LifecycleConstraintLayout root = (LifecycleConstraintLayout) rootView;

      id = R.id.giftItemBg;
      ImageView giftItemBg = ViewBindings.findChildViewById(rootView, id);
      if (giftItemBg == null) {
        break missingId;
      }

      id = R.id.giftName;
      TextView giftName = ViewBindings.findChildViewById(rootView, id);
      if (giftName == null) {
        break missingId;
      }

      id = R.id.giftPrice;
      TextView giftPrice = ViewBindings.findChildViewById(rootView, id);
      if (giftPrice == null) {
        break missingId;
      }

      id = R.id.giftSend;
      TextView giftSend = ViewBindings.findChildViewById(rootView, id);
      if (giftSend == null) {
        break missingId;
      }

      return new VoiceGiftItemLayoutBinding((LifecycleConstraintLayout) rootView, giftIcon, root,
          giftItemBg, giftName, giftPrice, giftSend);
    }
    // This is reached only through a break; for example, an absent price view reports the resource
    // name of R.id.giftPrice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
