/*
 * Binds the contacts tab strip: three GradientTextView labels (fans, follow, friend), a badge view
 * for each, and a slider view, all under a ConstraintLayout root. inflate creates the layout
 * unattached, attaches it only on request, and delegates to bind. bind checks the seven ids in a
 * fixed order and constructs the binding only after every one resolves. Otherwise it throws with
 * the name of the first missing id.
 */
package com.cyvenor.groot.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.im.R;
import com.cyvenor.groot.im.ui.contacts.GradientTextView;

public final class ImViewContactsTabBinding implements ViewBinding {
  /**
   * bind casts the passed root to ConstraintLayout, so binding a view with a different root type
   * fails with ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View badgeFans;

  @NonNull
  public final View badgeFollow;

  @NonNull
  public final View badgeFriend;

  @NonNull
  public final GradientTextView fans;

  @NonNull
  public final GradientTextView follow;

  @NonNull
  public final GradientTextView friend;

  @NonNull
  public final View slider;

  public ImViewContactsTabBinding(@NonNull ConstraintLayout rootView, @NonNull View badgeFans,
      @NonNull View badgeFollow, @NonNull View badgeFriend, @NonNull GradientTextView fans,
      @NonNull GradientTextView follow, @NonNull GradientTextView friend, @NonNull View slider) {
    this.rootView = rootView;
    this.badgeFans = badgeFans;
    this.badgeFollow = badgeFollow;
    this.badgeFriend = badgeFriend;
    this.fans = fans;
    this.follow = follow;
    this.friend = friend;
    this.slider = slider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImViewContactsTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attaching happens through addView below, which throws if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.im_view_contacts_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImViewContactsTabBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.badge_fans;
      View badgeFans = ViewBindings.findChildViewById(rootView, id);
      if (badgeFans == null) {
        break missingId;
      }

      id = R.id.badge_follow;
      View badgeFollow = ViewBindings.findChildViewById(rootView, id);
      if (badgeFollow == null) {
        break missingId;
      }

      id = R.id.badge_friend;
      View badgeFriend = ViewBindings.findChildViewById(rootView, id);
      if (badgeFriend == null) {
        break missingId;
      }

      id = R.id.fans;
      // Label lookups are cast to GradientTextView at assignment; a view of another class under
      // fans, follow or friend throws ClassCastException rather than reaching the missing-id
      // report.
      GradientTextView fans = ViewBindings.findChildViewById(rootView, id);
      if (fans == null) {
        break missingId;
      }

      id = R.id.follow;
      GradientTextView follow = ViewBindings.findChildViewById(rootView, id);
      if (follow == null) {
        break missingId;
      }

      id = R.id.friend;
      GradientTextView friend = ViewBindings.findChildViewById(rootView, id);
      if (friend == null) {
        break missingId;
      }

      id = R.id.slider;
      View slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      // Arguments follow the constructor's order: badges, then labels, then slider. Swapping two
      // same-typed arguments would still compile, so the order must match the parameters.
      return new ImViewContactsTabBinding((ConstraintLayout) rootView, badgeFans, badgeFollow,
          badgeFriend, fans, follow, friend, slider);
    }
    // getResourceName returns the package:type/name form; if only slider is missing, id was last
    // set to R.id.slider, so that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
