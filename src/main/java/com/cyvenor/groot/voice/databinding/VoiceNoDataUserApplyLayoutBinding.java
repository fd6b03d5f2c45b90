/*
 * Binds an empty-state layout for a user-apply list, with an icon and a text line. bind casts the
 * root, then requires content_item and empty_icon under it, throwing with the missing id's name if
 * either is absent.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.voice.R;

public final class VoiceNoDataUserApplyLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView; both come from the root passed to bind.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView contentItem;

  @NonNull
  public final ImageView emptyIcon;

  public VoiceNoDataUserApplyLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView contentItem,
      @NonNull ImageView emptyIcon) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.contentItem = contentItem;
    this.emptyIcon = emptyIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceNoDataUserApplyLayoutBinding bind(@NonNull View rootView) {
    ConstraintLayout rootLayout;
    int id;
    missingId: {
      // The cast runs before the lookups, so a wrong root type fails with ClassCastException
      // before any missing-id check.
      rootLayout = (ConstraintLayout) rootView;

      id = R.id.content_item;
      TextView contentItem = ViewBindings.findChildViewById(rootView, id);
      if (contentItem == null) {
        break missingId;
      }

      id = R.id.empty_icon;
      ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      return new VoiceNoDataUserApplyLayoutBinding((ConstraintLayout) rootView, rootLayout,
          contentItem, emptyIcon);
    }
    // If content_item is missing the method stops there, so empty_icon is never looked up and only
    // content_item is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
