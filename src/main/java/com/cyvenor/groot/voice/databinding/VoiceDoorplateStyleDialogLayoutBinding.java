/*
 * Binds the doorplate style picker dialog: a RecyclerView, a SmartRefreshLayout, a back icon, a
 * title and a question icon under a ConstraintLayout. inflate creates the view from
 * R.layout.voice_doorplate_style_dialog_layout and delegates to bind. bind finds each child by id
 * in a fixed order and throws, naming the first one it did not find. There is no separate root
 * field; getRoot returns rootView.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.cyvenor.groot.voice.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class VoiceDoorplateStyleDialogLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView doorPlateStyle;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final MaterialTextView mtTitle;

  @NonNull
  public final ImageView mtTitleQuestion;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  public VoiceDoorplateStyleDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView doorPlateStyle,
      @NonNull ImageView ivBack, @NonNull MaterialTextView mtTitle,
      @NonNull ImageView mtTitleQuestion, @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.doorPlateStyle = doorPlateStyle;
    this.ivBack = ivBack;
    this.mtTitle = mtTitle;
    this.mtTitleQuestion = mtTitleQuestion;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceDoorplateStyleDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. The explicit addView below does the
    // attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.voice_doorplate_style_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceDoorplateStyleDialogLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // Lookups run in the order doorPlateStyle, ivBack, mtTitle, mtTitleQuestion,
    // refreshLayout. When several views are absent, only the first in this order is reported.
    missingId: {
      id = R.id.doorPlateStyle;
      RecyclerView doorPlateStyle = ViewBindings.findChildViewById(rootView, id);
      if (doorPlateStyle == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.mtTitle;
      MaterialTextView mtTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtTitle == null) {
        break missingId;
      }

      id = R.id.mtTitleQuestion;
      ImageView mtTitleQuestion = ViewBindings.findChildViewById(rootView, id);
      if (mtTitleQuestion == null) {
        break missingId;
      }

      id = R.id.srlDoorPlateStyle;
      // The refresh layout is searched for under rootView like the other children, whatever its
      // depth in the tree.
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup has succeeded, so a wrong root type
      // surfaces as a ClassCastException rather than as a missing-view error.
      return new VoiceDoorplateStyleDialogLayoutBinding((ConstraintLayout) rootView,
          doorPlateStyle, ivBack, mtTitle, mtTitleQuestion, refreshLayout);
    }
    // This is reached only through a break, and the message names the resource of the first id
    // that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
