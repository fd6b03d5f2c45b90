/*
 * Gives typed access to the views of one prop item whose root is a LifecycleConstraintLayout.
 * There is no inflate here, so the caller inflates the item elsewhere and passes its root to bind.
 * bind looks up each required child by id and stops at the first one that is absent with a
 * NullPointerException naming it. Otherwise it builds a holder whose fields never change.
 * itemLayout is not a child view: it is the same object as rootView.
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

public final class VoicePropItemLayoutBinding implements ViewBinding {
  @NonNull
  public final LifecycleConstraintLayout rootView;

  @NonNull
  public final TextView expiration;

  @NonNull
  public final TextView propCount;

  @NonNull
  public final ImageView propIcon;

  @NonNull
  public final LifecycleConstraintLayout itemLayout;

  @NonNull
  public final ImageView propItemBg;

  @NonNull
  public final TextView propName;

  @NonNull
  public final TextView propSend;

  @NonNull
  public final TextView shineValue;

  public VoicePropItemLayoutBinding(@NonNull LifecycleConstraintLayout rootView,
      @NonNull TextView expiration, @NonNull TextView propCount, @NonNull ImageView propIcon,
      @NonNull LifecycleConstraintLayout itemLayout, @NonNull ImageView propItemBg,
      @NonNull TextView propName, @NonNull TextView propSend, @NonNull TextView shineValue) {
    this.rootView = rootView;
    this.expiration = expiration;
    this.propCount = propCount;
    this.propIcon = propIcon;
    this.itemLayout = itemLayout;
    this.propItemBg = propItemBg;
    this.propName = propName;
    this.propSend = propSend;
    this.shineValue = shineValue;
  }

  @Override
  @NonNull
  public LifecycleConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoicePropItemLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in constructor-parameter order, so when several views are absent the error names
    // the earliest; a row lacking both prop_count and propName reports prop_count.
    missingId: {
      id = R.id.expiration;
      TextView expiration = ViewBindings.findChildViewById(rootView, id);
      if (expiration == null) {
        break missingId;
      }

      id = R.id.prop_count;
      TextView propCount = ViewBindings.findChildViewById(rootView, id);
      if (propCount == null) {
        break missingId;
      }

      id = R.id.propIcon;
      ImageView propIcon = ViewBindings.findChildViewById(rootView, id);
      if (propIcon == null) {
        break missingId;
      }

      // itemLayout needs no lookup because it is the root itself; this cast, like the one in the
      // return below, throws ClassCastException instead of the missing-view error when the root is
      // some other type.
      LifecycleConstraintLayout itemLayout = (LifecycleConstraintLayout) rootView;

      id = R.id.propItemBg;
      ImageView propItemBg = ViewBindings.findChildViewById(rootView, id);
      if (propItemBg == null) {
        break missingId;
      }

      id = R.id.propName;
      TextView propName = ViewBindings.findChildViewById(rootView, id);
      if (propName == null) {
        break missingId;
      }

      id = R.id.propSend;
      TextView propSend = ViewBindings.findChildViewById(rootView, id);
      if (propSend == null) {
        break missingId;
      }

      id = R.id.shineValue;
      TextView shineValue = ViewBindings.findChildViewById(rootView, id);
      if (shineValue == null) {
        break missingId;
      }

      return new VoicePropItemLayoutBinding((LifecycleConstraintLayout) rootView, expiration,
          propCount, propIcon, itemLayout, propItemBg, propName, propSend, shineValue);
    }
    // Reached only through a break, with id still holding the failed lookup; getResourceName turns
    // it into the package:type/name form shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
