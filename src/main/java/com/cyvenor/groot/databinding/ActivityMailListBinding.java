/*
 * Binds the mail list screen's views into typed final fields. inflate builds the view tree from
 * R.layout.activity_mail_list, adds it to the parent if asked, and passes it to bind. bind looks
 * up the recycler view, refresh layout, status bar placeholder and title bar by id and casts each
 * one to its type. The first missing child stops binding with a NullPointerException that names
 * its id, so a binding object always holds all five views.
 */
package com.cyvenor.groot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drake.brv.PageRefreshLayout;
import com.cyvenor.groot.R;
import com.cyvenor.groot.view.TitleBar;

public final class ActivityMailListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView mailRecyclerView;

  @NonNull
  public final PageRefreshLayout refreshLayout;

  @NonNull
  public final View statusBarPlaceholder;

  @NonNull
  public final TitleBar titleBar;

  public ActivityMailListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView mailRecyclerView, @NonNull PageRefreshLayout refreshLayout,
      @NonNull View statusBarPlaceholder, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.mailRecyclerView = mailRecyclerView;
    this.refreshLayout = refreshLayout;
    this.statusBarPlaceholder = statusBarPlaceholder;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMailListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root comes back detached and its XML layout params are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMailListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view afterwards, so bind receives the
    // layout's own root and not the parent; when attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_mail_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMailListBinding bind(@NonNull View rootView) {
    // On the first missing child, leave the block with its id to report it.
    int id;
    missingId: {
      id = R.id.mail_recycler_view;
      RecyclerView mailRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (mailRecyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      PageRefreshLayout refreshLayout = (PageRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.status_bar_placeholder;
      View statusBarPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (statusBarPlaceholder == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = (TitleBar) ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout, so a root of any other type throws
      // ClassCastException.
      return new ActivityMailListBinding((ConstraintLayout) rootView, mailRecyclerView,
          refreshLayout, statusBarPlaceholder, titleBar);
    }
    // id still holds the last lookup tried; for example, if the recycler view is found but the
    // refresh layout is not, the message names R.id.refresh_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
