/*
 * Binds one mail list row. bind takes a row view that is already inflated, finds the arrow,
 * attachment button, date and title children by id, and returns them together with the root in
 * final fields. The first child that is not found stops the lookups and throws a
 * NullPointerException carrying that id's resource name. There is no inflate method here, so the
 * caller must supply the view.
 */
package com.cyvenor.groot.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.R;

public final class ItemMailListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowRight;

  @NonNull
  public final ImageButton attachmentStatus;

  @NonNull
  public final ConstraintLayout itemContainer;

  @NonNull
  public final TextView mailDate;

  @NonNull
  public final TextView mailTitle;

  public ItemMailListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrowRight,
      @NonNull ImageButton attachmentStatus, @NonNull ConstraintLayout itemContainer,
      @NonNull TextView mailDate, @NonNull TextView mailTitle) {
    this.rootView = rootView;
    this.arrowRight = arrowRight;
    this.attachmentStatus = attachmentStatus;
    this.itemContainer = itemContainer;
    this.mailDate = mailDate;
    this.mailTitle = mailTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMailListBinding bind(@NonNull View rootView) {
    // On the first missing child, leave the block with its id to report it.
    int id;
    missingId: {
      id = R.id.arrow_right;
      ImageView arrowRight = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowRight == null) {
        break missingId;
      }

      id = R.id.attachment_status;
      ImageButton attachmentStatus = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (attachmentStatus == null) {
        break missingId;
      }

      // The item container is the root itself and not a child lookup, so it can never be missing
      // and sets no id; a root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout itemContainer = (ConstraintLayout) rootView;

      id = R.id.mail_date;
      TextView mailDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mailDate == null) {
        break missingId;
      }

      id = R.id.mail_title;
      TextView mailTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (mailTitle == null) {
        break missingId;
      }

      return new ItemMailListBinding((ConstraintLayout) rootView, arrowRight, attachmentStatus,
          itemContainer, mailDate, mailTitle);
    }
    // For example, if arrow_right and attachment_status are found but mail_date is not, id is
    // R.id.mail_date and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
