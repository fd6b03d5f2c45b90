/*
 * Binds a contacts row. bind finds the action button, avatar and nickname by id and passes them,
 * together with the root, to the constructor. Any absent id ends binding with a
 * NullPointerException that names that id.
 */
package com.cyvenor.groot.im.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.cyvenor.groot.im.R;
import com.cyvenor.groot.im.ui.contacts.ContactsActionButton;

public final class ImItemContactsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Looked up by R.id.action, so the field name and the id name differ.
   */
  @NonNull
  public final ContactsActionButton actionButton;

  @NonNull
  public final ShapeableImageView avatar;

  /**
   * This is the same object as rootView, because bind fills both from the one cast root.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView nickname;

  public ImItemContactsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ContactsActionButton actionButton, @NonNull ShapeableImageView avatar,
      @NonNull ConstraintLayout container, @NonNull TextView nickname) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.avatar = avatar;
    this.container = container;
    this.nickname = nickname;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImItemContactsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    missingId: {
      id = R.id.action;
      ContactsActionButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // No lookup happens here, since container is the root itself. This step cannot fail, and id
      // keeps R.id.avatar until the next assignment.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      return new ImItemContactsBinding((ConstraintLayout) rootView, actionButton, avatar, container,
          nickname);
    }
    // Example: with action and avatar present but nickname absent, id is R.id.nickname and the
    // message ends with its resource name, such as package:id/nickname.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
