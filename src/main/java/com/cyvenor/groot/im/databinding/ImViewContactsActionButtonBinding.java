/*
 * Binds the contacts action button layout: a FrameLayout root holding a background view, a
 * GradientTextView label and a badge view. inflate creates the layout without attaching it, adds
 * it to the parent only on request, and passes the root to bind. bind looks up the three children
 * by id in order and builds the binding only when all are present.
 */
package com.cyvenor.groot.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.im.R;
import com.cyvenor.groot.im.ui.contacts.GradientTextView;

public final class ImViewContactsActionButtonBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final View actionBackground;

  @NonNull
  public final GradientTextView actionText;

  @NonNull
  public final View badge;

  public ImViewContactsActionButtonBinding(@NonNull FrameLayout rootView,
      @NonNull View actionBackground, @NonNull GradientTextView actionText,
      @NonNull View badge) {
    this.rootView = rootView;
    this.actionBackground = actionBackground;
    this.actionText = actionText;
    this.badge = badge;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImViewContactsActionButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params; attaching is left to addView below, which throws if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.im_view_contacts_action_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImViewContactsActionButtonBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.action_background;
      View actionBackground = ViewBindings.findChildViewById(rootView, id);
      if (actionBackground == null) {
        break missingId;
      }

      id = R.id.action_text;
      // The generic lookup is cast to GradientTextView at assignment, so a view of another class
      // under action_text throws ClassCastException instead of the missing-id error.
      GradientTextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.badge;
      View badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      return new ImViewContactsActionButtonBinding((FrameLayout) rootView, actionBackground,
          actionText, badge);
    }
    // id holds the first id whose lookup returned null; if only badge is missing, the message
    // names badge's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
