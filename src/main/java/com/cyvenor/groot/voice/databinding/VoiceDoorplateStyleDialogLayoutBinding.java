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
  public final RecyclerView doorPlateList;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final ImageView titleQuestionIcon;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  public VoiceDoorplateStyleDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView doorPlateList,
      @NonNull ImageView backIcon, @NonNull MaterialTextView titleText,
      @NonNull ImageView titleQuestionIcon, @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.doorPlateList = doorPlateList;
    this.backIcon = backIcon;
    this.titleText = titleText;
    this.titleQuestionIcon = titleQuestionIcon;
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
    // srlDoorPlateStyle. When several views are absent, only the first in this order is reported.
    missingId: {
      id = R.id.doorPlateStyle;
      RecyclerView doorPlateList = ViewBindings.findChildViewById(rootView, id);
      if (doorPlateList == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.mtTitle;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.mtTitleQuestion;
      ImageView titleQuestionIcon = ViewBindings.findChildViewById(rootView, id);
      if (titleQuestionIcon == null) {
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
          doorPlateList, backIcon, titleText, titleQuestionIcon, refreshLayout);
    }
    // This is reached only through a break, and the message names the resource of the first id
    // that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
