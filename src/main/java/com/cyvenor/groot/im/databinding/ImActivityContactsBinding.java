/*
 * Binds the contacts screen layout, whose root is a ConstraintLayout holding two FrameLayout
 * buttons, a ViewPager2, a ContactsTab bar, a title TextView and a spacer view. Callers either
 * inflate the layout through one of the inflate overloads or bind an existing root; both paths end
 * in bind, which resolves every child by id and fails fast if one is absent. The resulting
 * instance keeps those references so later code reads them without further lookups.
 */
package com.cyvenor.groot.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.cyvenor.groot.im.R;
import com.cyvenor.groot.im.ui.contacts.ContactsTab;

public final class ImActivityContactsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout addFriend;

  /**
   * The field is named backButton but is looked up under R.id.btn_back, so the layout must use
   * btn_back for bind to succeed.
   */
  @NonNull
  public final FrameLayout backButton;

  @NonNull
  public final ViewPager2 fragmentContainer;

  @NonNull
  public final View spaceHolder;

  @NonNull
  public final ContactsTab tabBar;

  @NonNull
  public final TextView title;

  public ImActivityContactsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout addFriend, @NonNull FrameLayout backButton,
      @NonNull ViewPager2 fragmentContainer, @NonNull View spaceHolder,
      @NonNull ContactsTab tabBar, @NonNull TextView title) {
    this.rootView = rootView;
    this.addFriend = addFriend;
    this.backButton = backButton;
    this.fragmentContainer = fragmentContainer;
    this.spaceHolder = spaceHolder;
    this.tabBar = tabBar;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImActivityContactsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root receives no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImActivityContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create layout params suited to
    // parent while leaving the actual add to the next step.
    View root = inflater.inflate(R.layout.im_activity_contacts, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImActivityContactsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Children are checked in the order below, and the first one not found ends the search.
    missingId: {
      id = R.id.add_friend;
      FrameLayout addFriend = ViewBindings.findChildViewById(rootView, id);
      if (addFriend == null) {
        break missingId;
      }

      id = R.id.btn_back;
      FrameLayout backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      ViewPager2 fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.spaceHolder;
      View spaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (spaceHolder == null) {
        break missingId;
      }

      id = R.id.tab_bar;
      ContactsTab tabBar = ViewBindings.findChildViewById(rootView, id);
      if (tabBar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ImActivityContactsBinding((ConstraintLayout) rootView, addFriend, backButton,
          fragmentContainer, spaceHolder, tabBar, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
